/*
 * Registers the wdRepositories extension and, once the project is evaluated, adds an authenticated
 * Maven repository for each configured URL. Credentials come from the extension or, failing that,
 * from project properties, and configuration fails if either is missing.
 */
package com.evlabex.gradle.plugins

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.ProjectConfigurationException
import org.gradle.util.GradleVersion
import org.gradle.util.VersionNumber

class WdRepositoriesPlugin implements Plugin<Project> {
    @Override
    void apply(Project project) {
        def version = VersionNumber.parse(GradleVersion.current().version)
        // Reject old Gradle versions
        if (version.major < 4 || (version.major == 4 && version.minor <= 3)) {
            throw new ProjectConfigurationException("This version of plugin doesn't support ${GradleVersion.current()}", null)
        }

        def ext = project.extensions.create('wdRepositories', WdRepositoriesExt, project.objects)

        // Deferred so that values set in the build script's wdRepositories block are visible when
        // they are read here.
        project.afterEvaluate {
            // An extension value wins; the project property is only the fallback, and the result
            // stays null if neither is set.
            def nexusUsername = ext.nexusUsername.getOrElse(project.hasProperty('nexusUsername') ? project.property('nexusUsername') as String : null)
            def nexusPassword = ext.nexusPassword.getOrElse(project.hasProperty('nexusPassword') ? project.property('nexusPassword') as String : null)

            // Groovy truth also rejects empty strings here, not just nulls.
            if (!nexusUsername || !nexusPassword) {
                throw new ProjectConfigurationException("nexusUsername & nexusPassword must be provided as project property or in wdRepositories block", (Throwable) null)
            }

            // If urls was never set, getOrNull gives null and nothing is added; every URL gets the
            // same credentials.
            ext.urls.getOrNull()?.collect { repositoryUrl ->
                project.repositories {
                    maven {
                        url repositoryUrl
                        credentials {
                            username = nexusUsername
                            password = nexusPassword
                        }
                    }
                }
            }
        }
    }
}

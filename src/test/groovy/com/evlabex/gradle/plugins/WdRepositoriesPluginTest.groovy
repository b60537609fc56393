/*
 * Tests for the wd-repositories plugin: each one builds a throwaway Gradle project, seeds optional
 * extra properties, applies the plugin, runs a wdRepositories block and evaluates the project. The
 * assertions then read the project's repositories as url, username and password triples.
 */
package com.evlabex.gradle.plugins

import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.junit.Test

import static org.junit.Assert.*

class WdRepositoriesPluginTest {
    static Project project(Closure block, Map properties = [:]) {
        def project = ProjectBuilder.builder().build()
        // Properties are set before the plugin is applied, so they exist as fallbacks when the
        // block runs.
        properties.each { name, value -> project.extensions.extraProperties.set(name, value) }
        project.apply plugin: 'com.evlabex.wd-repositories'
        project.wdRepositories(block)
        // Repositories are read only after evaluate(), so anything deferred to evaluation has run.
        project.evaluate()
        project
    }

    static List credentials(Project project) {
        project.repositories.collect { [it.url.toString(), it.credentials.username, it.credentials.password] }
    }

    @Test
    void addsOneRepositoryPerUrlWithBlockCredentials() {
        def project = project {
            urls = ['http://127.0.0.1:8081/one', 'https://repo.example.com/two']
            nexusUsername = 'user'
            nexusPassword = 'secret'
        }
        assertEquals([['http://127.0.0.1:8081/one', 'user', 'secret'], ['https://repo.example.com/two', 'user', 'secret']],
                credentials(project))
    }

    @Test
    void fallsBackToProjectPropertiesButBlockWins() {
        def project = project({
            urls = ['http://127.0.0.1:8081/one']
            nexusPassword = 'block'
        }, [nexusUsername: 'propUser', nexusPassword: 'propPassword'])
        // The username falls back to the property, while the block's password overrides the
        // property's.
        assertEquals([['http://127.0.0.1:8081/one', 'propUser', 'block']], credentials(project))
    }

    @Test
    void refusesMissingOrEmptyCredentials() {
        // Three failing cases: no password, an empty password property, and no username.
        [[{ nexusUsername = 'user' }, [:]], [{ nexusUsername = 'user' }, [nexusPassword: '']], [{}, [nexusPassword: 'secret']]].each { block, properties ->
            try {
                project(block, properties)
                fail('configuration succeeded')
            } catch (Exception e) {
                // Walks to the innermost cause, because the error may arrive wrapped.
                while (e.cause) e = e.cause
                assertEquals('nexusUsername & nexusPassword must be provided as project property or in wdRepositories block', e.message)
            }
        }
    }

    @Test
    void addsNothingWithoutUrls() {
        // Credentials alone, with no urls, add no repositories.
        assertTrue(project({ nexusUsername = 'user'; nexusPassword = 'secret' }).repositories.empty)
    }
}

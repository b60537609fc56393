/*
 * Holds the settings of the wdRepositories build-script block: repository URLs and credentials,
 * kept as lazy Gradle properties built by the injected ObjectFactory so the plugin can read them
 * after evaluation.
 */
package com.evlabex.gradle.plugins

import javax.inject.Inject
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property

class WdRepositoriesExt {
    final ListProperty<String> urls
    final Property<String> nexusUsername
    final Property<String> nexusPassword

    @Inject
    WdRepositoriesExt(ObjectFactory objects) {
        urls = objects.listProperty(String)
        nexusUsername = objects.property(String)
        nexusPassword = objects.property(String)
    }
}

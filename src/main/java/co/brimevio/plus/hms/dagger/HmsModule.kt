package co.brimevio.plus.hms.dagger

import dagger.Module

/**
 * Declares no bindings; the factories take an instance only as a parameter.
 */
@Module
class HmsModule {
}

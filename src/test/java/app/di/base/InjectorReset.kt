/*
 * Nulls AppInjector's instance field through reflection; passing null as the owner works only
 * because that field is static.
 */
package app.di.base

/**
 * Robolectric gives every test a new application, but AppInjector keeps the one it was first made
 * with for the whole process: tests that start the app drop it first.
 */
fun resetInjector() {
    AppInjector::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

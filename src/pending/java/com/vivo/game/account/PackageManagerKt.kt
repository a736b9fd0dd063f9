/*
 * Wraps the platform's hidden package parser so an APK file can be parsed and copied into an
 * ApfPackage on different API levels. createParser builds a parser for a file, parsePackage reads
 * the file with it, and collectCertificates fills in signing data. The to extension copies
 * components, permissions and metadata into the target, then links each component back to its
 * owner through attachOwner. Version checks choose among the PackageCollector, PackageParserApi24,
 * PackageParserApi21 and PackageParserLegacy helpers. Exceptions in parsing and certificate
 * collection are caught, so callers get null instead of an exception.
 */
package com.vivo.game.account

import android.content.pm.ApplicationInfo
import android.content.pm.PackageParser
import android.content.pm.Signature
import android.os.Build
import android.util.DisplayMetrics
import java.io.File

internal const val PACKAGE_MANAGER_TAG = "PackageManagerKTX"

/**
 * When isPOrLater is true, signatures come from the signing details and are null if those are
 * null; otherwise they come from mSignatures.
 */
internal fun android.content.pm.PackageParser.Package.getSignature(): Array<Signature>? =
    if (isPOrLater) mSigningDetails?.signatures else mSignatures

/**
 * Returns true only for a non-null package that requests the FAKE_PACKAGE_SIGNATURE permission and
 * has a fake-signature key in its application metadata; any missing part gives false.
 */
internal fun isFakeSignaturePackage(p: android.content.pm.PackageParser.Package?): Boolean {
    if (p == null) return false
    if (!p.requestedPermissions.contains("android.permission.FAKE_PACKAGE_SIGNATURE")) return false
    val metaData = p.mAppMetaData ?: return false
    return metaData.containsKey("fake-signature")
}

/**
 * When isPOrLater is false, the collector is picked by SDK level: 24 and up, then 21 and up, then
 * the legacy helper. Any exception is caught and not passed on to the caller.
 */
internal fun collectCertificates(parser: PackageParser?, p: android.content.pm.PackageParser.Package?) {
    try {
        if (isPOrLater) {
            PackageCollector.collect(p, true)
        } else when {
            Build.VERSION.SDK_INT >= 24 -> PackageParserApi24.collectCertificates(p, 1)
            Build.VERSION.SDK_INT >= 21 -> PackageParserApi21.collectCertificates(parser, p, 1)
            else -> PackageParserLegacy.collectCertificates(parser, p, 1)
        }
    } catch (e: Exception) {
        e.toString()
    }
}

/**
 * On API 21 and up, parsing goes through PackageParserApi21. Older levels use the legacy call with
 * a null third argument and a new DisplayMetrics. Returns null if parsing throws.
 */
internal fun parsePackage(
    parser: PackageParser?,
    file: File?,
    flags: Int
): android.content.pm.PackageParser.Package? {
    var p: android.content.pm.PackageParser.Package? = null
    try {
        p = when {
            Build.VERSION.SDK_INT >= 21 -> PackageParserApi21.parsePackage(parser, file, flags)
            else -> PackageParserLegacy.parsePackage(
                parser,
                file,
                null,
                DisplayMetrics(),
                flags
            )
        }
    } catch (e: Exception) {
        e.toString()
    }
    return p
}

/**
 * Returns null when file is null or when creating the parser throws. The API 21+ parser is built
 * without a path, while the legacy one takes the file's absolute path.
 */
internal fun createParser(file: File?): PackageParser? {
    var parser: PackageParser? = null
    try {
        file?.let {
            parser = when {
                Build.VERSION.SDK_INT >= 21 -> PackageParserApi21.newParser()
                else -> PackageParserLegacy.newParser(it.absolutePath)
            }
            // The callback is set only where supportsParserCallback allows it. If setCallback
            // throws, the parser that was already assigned is still returned.
            if (supportsParserCallback()) {
                parser?.setCallback(PackageParser.CallbackImpl(AppContext.getInstance().packageContext))
            }
        }
    } catch (e: Exception) {
        e.toString()
    }
    return parser
}

/**
 * Fills pkg and returns the same object. Every component list is replaced by a new list sized to
 * the source, so pkg's earlier entries are dropped.
 */
internal fun android.content.pm.PackageParser.Package.to(pkg: ApfPackage): ApfPackage {
    pkg.activities = ArrayList(activities.size)
    pkg.services = ArrayList(services.size)
    pkg.receivers = ArrayList(receivers.size)
    pkg.providers = ArrayList(providers.size)
    pkg.instrumentations = ArrayList(instrumentation.size)
    pkg.permissions = ArrayList(permissions.size)
    pkg.permissionGroups = ArrayList(permissionGroups.size)

    activities.forEach { pkg.activities.add(ApfPackage.ActivityEntry(it)) }
    services.forEach { pkg.services.add(ApfPackage.ServiceEntry(it)) }
    // Receivers are parsed as activity components, so they are wrapped in ActivityEntry.
    receivers.forEach { pkg.receivers.add(ApfPackage.ActivityEntry(it)) }
    providers.forEach { pkg.providers.add(ApfPackage.ProviderEntry(it)) }
    instrumentation.forEach { pkg.instrumentations.add(ApfPackage.InstrumentationEntry(it)) }
    permissions.forEach { pkg.permissions.add(ApfPackage.PermissionEntry(it)) }
    permissionGroups.forEach { pkg.permissionGroups.add(ApfPackage.PermissionGroupEntry(it)) }

    pkg.requestedPermissions = ArrayList(requestedPermissions.size)
    pkg.requestedPermissions.addAll(requestedPermissions)
    // protectedBroadcasts is copied only when the reflected field exists and holds a non-null
    // value; otherwise pkg keeps its previous value.
    ParserReflect.PackageReflect.protectedBroadcastsField?.get(this)?.let { protectedBroadcast ->
        pkg.protectedBroadcasts = ArrayList(protectedBroadcast.size)
        pkg.protectedBroadcasts.addAll(protectedBroadcast)
    }

    pkg.applicationInfo = applicationInfo
    pkg.signatures = getSignature()
    pkg.metaData = mAppMetaData
    pkg.packageName = packageName
    pkg.preferredOrder = mPreferredOrder
    pkg.versionName = mVersionName
    pkg.sharedUserId = mSharedUserId
    pkg.sharedUserLabel = mSharedUserLabel
    pkg.usesLibraries = usesLibraries
    pkg.versionCode = mVersionCode
    pkg.configPreferences = configPreferences
    pkg.reqFeatures = reqFeatures
    pkg.usesOptionalLibraries = usesOptionalLibraries

    // Runs after all lists are filled so that every new entry gets its back-references.
    pkg.attachOwner()

    return pkg
}

/**
 * Sets each component's owner to this package and each intent filter's owner to its component.
 * Instrumentation and permission entries get only the package as owner.
 */
internal fun ApfPackage.attachOwner() {
    activities.forEach { activity ->
        activity.owner = this
        activity.intents.forEach { it.owner = activity }
    }

    services.forEach { service ->
        service.owner = this
        service.intents.forEach { it.owner = service }
    }

    receivers.forEach { activity ->
        activity.owner = this
        activity.intents.forEach { it.owner = activity }
    }

    providers.forEach { provider ->
        provider.owner = this
        provider.intents.forEach { it.owner = provider }
    }

    instrumentations.forEach { it.owner = this }
    permissions.forEach { it.owner = this }
    permissionGroups.forEach { it.owner = this }
    // FLAG_HAS_CODE is OR-ed in, so every other flag bit stays as it was.
    val flags = applicationInfo.flags
    applicationInfo.flags = (flags or ApplicationInfo.FLAG_HAS_CODE)
}

/*
 * Holds one version record with its APK link, minimum version, maintenance flag and message,
 * compared field by field.
 */
package app.model2

class AndroidVersion(val version: Int, val apkUrl: String, val minimumVersion: Int, val underMaintenance: Boolean, val message: String) {

    override fun equals(other: Any?) = other === this || other is AndroidVersion &&
            this.version == other.version &&
            this.apkUrl == other.apkUrl &&
            this.minimumVersion == other.minimumVersion &&
            this.underMaintenance == other.underMaintenance &&
            this.message == other.message

    /**
     * Combines all five fields with a 31-multiplier chain, the flag counting as 1 or 0, so equal
     * objects share a hash.
     */
    override fun hashCode() = ((((version * 31 + apkUrl.hashCode()) * 31 + minimumVersion) * 31 + if (underMaintenance) 1 else 0) * 31 + message.hashCode())

    /**
     * The label for underMaintenance reads isUnderMaintenance.
     */
    override fun toString() = "AndroidVersion(version=$version, apkUrl=$apkUrl, minimumVersion=$minimumVersion, isUnderMaintenance=$underMaintenance, message=$message)"
}

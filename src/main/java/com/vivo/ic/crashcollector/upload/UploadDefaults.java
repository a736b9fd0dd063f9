/*
 * Empty final class with no members; UploadFacade only creates and discards an instance.
 */
package com.vivo.ic.crashcollector.upload;

@SuppressWarnings("PMD.ProtectedVisibilityRequired")
public final class UploadDefaults {


}

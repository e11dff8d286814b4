/*
 * Captures the PublishTaskBackup type for the storage call that saves backups.
 */
package com.fenrevik.aiyum.feature.note;

import com.google.gson.reflect.TypeToken;

class PublishTaskBackupType extends TypeToken<PublishTaskBackup> {
    public PublishTaskBackupType() {
    }
}

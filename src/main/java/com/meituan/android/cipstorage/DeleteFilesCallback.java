/*
 * Callback handed to the MMKV instance by MmkvObjectStorage.close; it deletes the storage's
 * primary and secondary object directories.
 */
package com.meituan.android.cipstorage;

public final class DeleteFilesCallback implements MMKV.ICallBack {
    public final MmkvObjectStorage storage;

    public DeleteFilesCallback(MmkvObjectStorage storage) {
        this.storage = storage;
    }

    @Override // com.meituan.android.cipstorage.MMKV.ICallBack
    public void callback(boolean b) {
        FileDeleter.deletePath(this.storage.primaryDir);
        FileDeleter.deletePath(this.storage.secondaryDir);
    }
}

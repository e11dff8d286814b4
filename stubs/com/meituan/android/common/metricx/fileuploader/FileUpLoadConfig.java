/** Stand-in for the maker's metricx file-upload config: the Horn "metricx_fileupload" JSON that FileUploadStarter parses with Gson. */
package com.meituan.android.common.metricx.fileuploader;

import java.util.HashMap;
import java.util.Map;

public final class FileUpLoadConfig {
    /** Writes the in-memory uploaded ids over the stored ones instead of loading them. */
    public boolean reset_file_id_limit;
    /** Whitelisted uploads don't count against upload_size. */
    public boolean is_traffic_whitelist;
    /** Daily byte budget for non-whitelisted uploads. */
    public long upload_size;
    /** File id to path under the external files dir. */
    public Map<String, String> external_files = new HashMap<>();
    /** File id to path under the internal files dir. */
    public Map<String, String> internal_files = new HashMap<>();
    /** File id to absolute path. */
    public Map<String, String> custom_files = new HashMap<>();
}

/*
 * Holds one log-upload request's settings as public fields and turns them into the outgoing forms
 * of that request. buildUploadParams produces the key-value map for a file-upload call,
 * toFormBytes builds the form body carrying task id, size, wifi and status, and getTaskParams
 * builds the extra task map. All three read the same fields, so callers must set the fields before
 * calling any of them. FileInfo pairs a local log file with the process that wrote it and its
 * file-name prefix.
 */
package com.dianping.networklog;

import android.text.TextUtils;

import com.dianping.networklog.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SendAction {
  /**
   * Sent as kickCode in the form body built by toFormBytes.
   */
  public int sendStatus;
  public String taskId;
  public String instanceId;
  /**
   * toFormBytes treats zero as the case that also sends filesInfo and the build id.
   */
  public long fileSize; // 文件大小
  public String filesInfo; // 本地缓存文件列表信息
  public boolean isWifi;
  public String fileName; // 日志发送的日期
  public int maxFileSize;
  public String sendDate;
  public String unionId;
  /**
   * A value of 2 makes buildUploadParams send taskId and bizTaskId instead of environment data.
   */
  public int sendType;
  public boolean isMustWifi; // 是否必须在wifi环境下上传
  public List<File> sendFileDir;
  public String secureKey;
  public boolean isRetry;
  public boolean isForce;

  public List<FileInfo> files;
  public String source;
  public String bizId;
  public long receivePushTime;// 接收push消息的时间

  @Deprecated
  public EnvironmentInfo environment; // 环境变量信息

  /**
   * Builds the upload request map, with the sequence numbers written as decimal strings (3 and 5
   * give "3" and "5"); the bizId and environment keys are left out when there is nothing to send.
   */
  public final Map<String, String> buildUploadParams(String currentMd5, int currentSeqNum, int maxSeqNum, String processName) {
    Map<String, String> params = new HashMap<>();
    params.put("unionId", unionId);
    params.put("fileDate", sendDate);
    params.put("md5", currentMd5);
    params.put("version", "4");
    params.put("key", secureKey);
    params.put("fileName", fileName);
    params.put("filesInfo", filesInfo);
    params.put("uploadType", String.valueOf(sendType));
    if (!TextUtils.isEmpty(bizId)) {
      params.put("bizId", bizId);
    }
    params.put("instanceId", instanceId);
    // A null or empty processName is sent as "main".
    params.put("processName", TextUtils.isEmpty(processName) ? "main" : processName);
    params.put("seqNum", String.valueOf(currentSeqNum));
    params.put("maxSeqNum", String.valueOf(maxSeqNum));
    // Type 2 sends the task id and repeats it as bizTaskId when source is set; every other type
    // sends environment data instead, if any is present.
    if (sendType == 2) {
      params.put("taskId", taskId);
      if (!TextUtils.isEmpty(source)) {
        params.put("bizTaskId", taskId);
      }
    } else if (environment != null) {
      // Any exception while building the environment is swallowed, for example a null networkInfo
      // failing in the HashMap copy, and params is then returned without the environment key.
      try {
        // Copies the network info into a new map, so adding "tag" leaves environment.networkInfo
        // unchanged.
        Map<String, String> environmentMap = new HashMap<>(this.environment.networkInfo);

        String tags = "";

        // If JSONObject cannot convert the tag, tags stays empty and no "tag" entry is added.
        try {
          tags = new JSONObject(environment.tag).toString();
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(tags)) {
          environmentMap.put("tag", tags);
        }

        JSONObject json = new JSONObject(environmentMap);

        // An empty JSON object is not sent, so the environment key appears only when there is
        // network info or a tag.
        if (json.length() > 0) {
          params.put("environment", json.toString());
        }
      } catch (Exception e) {
      }
    }
    return params;
  }

  public final byte[] toFormBytes() {
    // A zero fileSize selects the fuller form; for example fileSize 0 appends filesInfo and
    // buildID, while fileSize 1024 sends only the six base fields.
    boolean isUploadFile = fileSize == 0;
    StringBuilder builder = new StringBuilder();
    builder.append("taskId=").append(taskId);
    builder.append("&fileSize=").append(FileUtils.formatSize(fileSize));
    builder.append("&upload=").append(false);
    builder.append("&isWifi=").append(isWifi);
    builder.append("&client=").append("android");
    builder.append("&kickCode=").append(sendStatus);

    if (isUploadFile) {
      builder.append("&filesInfo=").append(filesInfo);
      builder.append("&buildID=").append(Logan.getBuildId());
    }

    String params = builder.toString();
    // getBytes() encodes the string with the platform default charset.
    return params.getBytes();
  }


  @Override
  public final String toString() {
    // isUploadFile is printed as the constant false, and the "date" label shows fileName.
    return "SendAction{" +
      "sendStatus=" + sendStatus +
      ", taskId='" + taskId + '\'' +
      ", instanceId='" + instanceId + '\'' +
      ", fileSize=" + fileSize +
      ", filesInfo='" + filesInfo + '\'' +
      ", isWifi=" + isWifi +
      ", isUploadFile=" + false +
      ", date='" + fileName + '\'' +
      ", maxFileSize=" + maxFileSize +
      ", sendDate='" + sendDate + '\'' +
      ", unionId='" + unionId + '\'' +
      ", sendType=" + sendType +
      ", isMustWifi=" + isMustWifi +
      ", files=" + files +
      ", secureKey='" + secureKey + '\'' +
      ", isRetry=" + isRetry +
      ", isForce=" + isForce +
      ", source='" + source + '\'' +
      ", bizId='" + bizId + '\'' +
      ", environment=" + environment +
      ", sendFileDir=" + sendFileDir +
      ", receivePushTime=" + receivePushTime +
      '}';
  }

  /**
   * Returns only bizTaskId, under the same rule as buildUploadParams: sendType 2 with a non-empty
   * source. Otherwise the map is empty.
   */
  public final Map<String, String> getTaskParams() {
    Map<String, String> params = new HashMap<>();
    if (sendType == 2 && !TextUtils.isEmpty(source)) {
      params.put("bizTaskId", taskId);
    }
    return params;
  }

  /**
   * Describes one local log file to send. fileType is not set by the constructor, so it stays 0
   * until assigned.
   */
  public static final class FileInfo {
    public File file;
    /**
     * 数据所在的进程
     */
    public String processName;
    /**
     * 文件命名的前缀名标志
     */
    public String fileNamePrefix;

    public int fileType;

    public FileInfo(File file, String processName, String fileNamePrefix) {
      this.file = file;
      this.processName = processName;
      this.fileNamePrefix = fileNamePrefix;
    }

    @Override
    public final String toString() {
      return "FileInfo{" +
        "file=" + file +
        ", processName='" + processName + '\'' +
        ", fileNamePrefix='" + fileNamePrefix + '\'' +
        '}';
    }
  }
}

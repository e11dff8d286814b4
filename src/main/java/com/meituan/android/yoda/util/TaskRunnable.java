/*
 * Runs one of three tasks on the executing thread, chosen by the integer taskType, with the
 * payload and argument cast to whatever that task needs. Task 0 is a blocking encode loop that
 * reads raw frames from a VideoEncoder's reader, rotates and reorders their YUV bytes, feeds them
 * to a MediaCodec and passes encoded output to the encoder's muxer until recording stops. Task 1
 * swaps the text shown by a SkeletonTextHolder, using its animators. Any other taskType appends a
 * draft flag to a Uri.Builder and dispatches the built URI. The encode loop shares state with
 * other code through the VideoEncoder fields running, stopped, frameIndex and frameCount.
 */
package com.meituan.android.yoda.util;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.yoda.horn.HornConfigManager;
import com.meituan.android.yoda.monitor.log.YodaLog;
import com.sankuai.eh.plugins.skeleton.view.SkeletonTextHolder;
import com.sankuai.eh.plugins.skeleton.view.TextAnimationListener;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 根据taskType执行不同的任务，payload与argument为任务所需的参数
 */


public final class TaskRunnable implements Runnable {
    /**
     * Chooses the branch in run(): 0 encodes video, 1 updates skeleton text, and any other value
     * dispatches the draft URI.
     */
    public final int taskType;
    /**
     * A String output filename for task 0, a String of new text for task 1, and a Context for the
     * default task.
     */
    public final Object argument;
    /**
     * A VideoEncoder for task 0, a SkeletonTextHolder for task 1, and a Uri.Builder for the
     * default task; a mismatched type throws ClassCastException when run() casts it.
     */
    public final Object payload;

    @Override
    public final void run(){
        // Tasks 0 and 1 return, so none of them falls through into the default case.
        switch(taskType){
            case 0:
                VideoEncoder videoEncoder = (VideoEncoder)payload;
                String filename = (String)argument;
                videoEncoder.running = true;
                byte[] buf = new byte[videoEncoder.frameBytes];
                int colorFormat = videoEncoder.getColorFormat();
                //19为COLOR_FormatYUV420Planar
                boolean encoderYUV420Planar = colorFormat == 19;
                // Counts frames actually queued into the codec and is used as the timestamp index;
                // frameIndex, by contrast, counts frames read from the reader.
                int framesNum = 0;
                // Stays false until an encoded keyframe is seen, so the muxer never receives
                // leading non-key frames.
                boolean isI = false;
                while (videoEncoder.running){
                    if(videoEncoder.frameIndex >= videoEncoder.frameCount){
                        // Completion is reported only once recording has stopped.
                        // Until then the thread polls, and frameCount may grow as more frames
                        // arrive.
                        if(!videoEncoder.stopped){
                            //若未停止，则睡眠10ms
                            try{
                                Thread.sleep(10);
                            }catch (InterruptedException e){}
                            continue;
                        }
                        //完成，最终输出视频路径
                        videoEncoder.running = false;
                        if(videoEncoder.listener != null){
                            videoEncoder.listener.onComplete(filename);
                        }
                        break;
                    }
                    try{
                        // Each raw frame takes frameBytes bytes in the reader, so frame n starts
                        // at n * frameBytes; for example, frame 2 of 460800-byte frames starts at
                        // 921600. A failed read is only logged, and the loop goes on with whatever
                        // buf already holds.
                        videoEncoder.reader.seek(videoEncoder.frameIndex * videoEncoder.frameBytes);
                        videoEncoder.reader.read(buf);
                    }catch (IOException e){
                        YodaLog.warn("MeidaCodec", "--VATLog EncoderThread failed: " + e.getMessage());
                    }
                    // Advances even after a failed read, so a bad frame is skipped and not
                    // retried.
                    videoEncoder.frameIndex++;
                    //处理原始帧数据：旋转并转换为编码器所需的YUV格式
                    if(videoEncoder.running){
                        try{
                            int width = videoEncoder.width;
                            int height = videoEncoder.height;
                            //图像旋转90度
                            byte[] rotateBuf;
                            int M=0;
                            if(buf != null){
                                // The rotated frame has the same size as the source frame:
                                // width*height luma bytes plus half that again for the interleaved
                                // chroma.
                                rotateBuf = new byte[width * height * 3 / 2];
                                int n = 0;
                                //旋转Y
                                int k = 0;
                                // Reads the luma plane column by column, starting from the
                                // rightmost column. With width 4 and height 2 the output begins
                                // buf[3], buf[7], buf[2], buf[6], so each source column becomes
                                // one output row.
                                for(int i = width - 1; i >= 0; i--){
                                    for(int j = 0; j < height; j++){
                                        if(j*width+i < buf.length){
                                            rotateBuf[k] = buf[j * width + i];
                                        }else{
                                            break;
                                        }
                                        k++;
                                    }
                                }
                                //旋转U，V
                                M = width * height;
                                // Walks the chroma plane right to left two bytes at a time,
                                // copying each (i-1, i) byte pair per chroma row. With width 4 and
                                // height 2 (M = 8), the output gets buf[10], buf[11], then buf[8],
                                // buf[9].
                                for(int i = width - 1; i > 0; i -= 2){
                                    int j =0;
                                    while(j < height / 2){
                                        if(M + j * width + i - 1< buf.length ){
                                            rotateBuf[M + n] = buf[M + j * width + i - 1];
                                        }else{
                                            break;
                                        }
                                        n++;
                                        if(M+j*width+i < buf.length){
                                            rotateBuf[M + n] = buf[M + j * width + i];
                                        }else{
                                            break;
                                        }
                                        n++;
                                        j++;
                                    }

                                }
                                buf = rotateBuf;
                            }
                            //转换为编码器所需的YUV格式
                            byte[] modifiedFrame =new byte[width * height * 3 / 2];
                            if(encoderYUV420Planar){
                                // For the planar layout, each interleaved pair is split into
                                // separate planes of frameSize/4 bytes. With frameSize 8 and
                                // qFrameSize 2, U takes buf[9] and buf[11], and V takes buf[8] and
                                // buf[10].
                                int frameSize = width * height;
                                int qFrameSize = frameSize / 4;
                                if(buf != null){
                                    //拷贝Y分量
                                    System.arraycopy(buf, 0, modifiedFrame, 0, frameSize);
                                    //将交错的UV拆分为U、V平面
                                    for (int i = 0; i < qFrameSize; i++) {
                                        modifiedFrame[frameSize + i] = buf[frameSize + i * 2 + 1]; // Cb (U)
                                        modifiedFrame[frameSize + qFrameSize + i] = buf[frameSize + i * 2]; // Cr (V)
                                    }
                                }
                            }else{
                                //YUV420SP，拷贝Y分量并交换相邻的U、V字节
                                int frameSize = width * height;
                                if(buf != null){
                                    System.arraycopy(buf, 0, modifiedFrame, 0, frameSize);
                                    // frameSize/2 is the full length of the interleaved chroma
                                    // block, so every adjacent byte pair is swapped.
                                    for(int i = 0; i < frameSize/2; i+=2){
                                        modifiedFrame[frameSize + i] = buf[frameSize + i + 1];
                                        modifiedFrame[frameSize + i + 1] = buf[frameSize + i];
                                    }
                                }
                            }
                            buf = modifiedFrame;
                        }catch (Exception e){
                            YodaLog.warn("MeidaCodec", e.getMessage());
                        }
                    }
                    // Waits half a second and tries the next frame when no frame data is
                    // available.
                    if(buf == null){
                        try{
                            Thread.sleep(500);
                        }catch (InterruptedException e){}
                        continue;
                    }
                    try{
                        // 获取编码器的输入输出缓冲区
                        ByteBuffer[] inputBuffers = videoEncoder.codec.getInputBuffers();
                        videoEncoder.codec.getOutputBuffers();
                        //分配含指定可用内存空间的输入缓冲区
                        int inputBufferIndex = videoEncoder.codec.dequeueInputBuffer(-1);
                        if(inputBufferIndex >= 0){
                            List<Long> ptsList = videoEncoder.timestamps;
                            long pts;
                            // Uses a preset timestamp when one exists for this frame. Otherwise it
                            // spaces frames evenly in microseconds: at frameRate 30 the step is
                            // 1000000/30 = 33333, so frame 3 gets 99999. A zero frameRate throws
                            // ArithmeticException, which the Throwable handler below logs.
                            if(ptsList != null && ptsList.size() > framesNum){
                                //使用预设的时间戳
                                pts = videoEncoder.timestamps.get(framesNum);
                            }else{
                                pts = (long) framesNum * (1000000 / videoEncoder.frameRate);
                            }
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                            //清空目标缓冲区数据，再写入
                            inputBuffer.clear();
                            //put方法只是将数据填入inputBuffer而非写入文件
                            inputBuffer.put(buf);
                            //第二个参数是offset
                            videoEncoder.codec.queueInputBuffer(inputBufferIndex, 0, buf.length, pts, 0);
                            framesNum++;
                        }
                        //创建缓冲区信息，编码后数据写入缓冲区
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        int outputBufferIndex;
                        // Drains every output buffer the codec has ready, stopping when
                        // dequeueOutputBuffer returns a negative status or when recording stops.
                        do{
                            outputBufferIndex = videoEncoder.codec.dequeueOutputBuffer(bufferInfo, videoEncoder.timeoutUs);
                            // These status codes carry no buffer, so nothing is written or
                            // released, and the negative index ends the drain loop.
                            if(outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER || outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){

                            }else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                                //输出格式变化，添加轨道
                                synchronized (videoEncoder) {
                                    MediaFormat newFormat = videoEncoder.codec.getOutputFormat();
                                    videoEncoder.muxer.addTrack(newFormat);
                                }
                            }else {
                                // A trackIndex of -1 means no track has been added yet, so a track
                                // is added from the current output format before the first sample
                                // is written.
                                if(videoEncoder.muxer.trackIndex == -1){
                                    synchronized (videoEncoder) {
                                        MediaFormat newFormat = videoEncoder.codec.getOutputFormat();
                                        videoEncoder.muxer.addTrack(newFormat);
                                    }
                                }
                                ByteBuffer outputBuffer = videoEncoder.codec.getOutputBuffer(outputBufferIndex);
                                if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0){
                                    //从第一个关键帧开始写入
                                    videoEncoder.muxer.writeSampleData(outputBuffer, bufferInfo);
                                    isI = true;
                                }else if(isI){
                                    videoEncoder.muxer.writeSampleData(outputBuffer, bufferInfo);
                                }
                                int offset = 0;
                                byte[] outData = new byte[(int) bufferInfo.size];
                                //读取编码后的数据
                                 try{
                                     // When the HornConfigManager instance reports enabled, the
                                     // bytes are read straight from the buffer's current position.
                                     // Otherwise the buffer is first bounded to [0, size), and
                                     // null or empty buffers are skipped.
                                     if(HornConfigManager.getInstance().isEnabled()){
                                         outputBuffer.get(outData);
                                     }else if(outputBuffer != null && bufferInfo.size > 0){
                                         try{
                                             outputBuffer.position(0);
                                             outputBuffer.limit(bufferInfo.size);
                                             outputBuffer.get(outData);
                                         }catch (Exception e){
                                             YodaLog.warn("MeidaCodec", "Get output buffer failed:" + e.getMessage());
                                             //读取失败时跳过后续处理
                                             continue;
                                         }
                                     }
                                 }catch (Exception e){
                                     YodaLog.warn("MeidaCodec", "Get output buffer yoda_downgrade failed:" + e.getMessage());
                                     continue;
                                 }
                                if(bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG){
                                    //保存编码器配置数据
                                    byte[] tempCodecConfig = new byte[(int) bufferInfo.size];
                                    // Keeps the codec configuration bytes so that later keyframes
                                    // can be prefixed with them.
                                    videoEncoder.codecConfig = outData;
                                }else if(bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME){
                                    //拼接配置数据与I帧数据
                                    byte[] tempConfig = new byte[bufferInfo.size + videoEncoder.codecConfig.length];
                                    System.arraycopy(videoEncoder.codecConfig, offset, tempConfig, 0, videoEncoder.codecConfig.length);
                                    offset += videoEncoder.codecConfig.length;
                                    System.arraycopy(outData, 0, tempConfig, offset, outData.length);
                                }
                                // Returns the buffer to the codec; false means it is not rendered
                                // to a surface.
                                videoEncoder.codec.releaseOutputBuffer(outputBufferIndex, false);
                            }
                        }while (outputBufferIndex >= 0 && videoEncoder.running);
                    }catch (Throwable t){
                        YodaLog.warn("MeidaCodec", "Abnormal video encoding:" + t.getMessage());
                    }
                }
                // Reached only after the break on completion or once running turns false, which
                // ends the while loop.
                return;
            case 1:
                SkeletonTextHolder skeletonTextHolder = (SkeletonTextHolder)payload;
                String newText = (String)argument;
                // An empty text view gets the new text straight away and plays the show animation.
                if(TextUtils.isEmpty(skeletonTextHolder.val$a.textView.getText().toString())){
                    skeletonTextHolder.val$a.textView.setText(newText);
                    skeletonTextHolder.val$a.showAnimator.start();
                }else {
                    // Text that is already showing is first hidden, and the new text is handed to
                    // a TextAnimationListener attached to the hide animator.
                    skeletonTextHolder.val$a.hideAnimator.start();
                    skeletonTextHolder.val$a.hideAnimator.addListener(new TextAnimationListener(skeletonTextHolder, newText));
                }
                return;
            default:
                Uri.Builder uriBuilder = (Uri.Builder) payload;
                Context context = (Context) argument;
                LogHelper.log("PublishNoteActivity", "draft prompt: continue editing");
                // Marks the destination URI with useDraft=1 before it is built and dispatched with
                // the Context.
                uriBuilder.appendQueryParameter("useDraft", "1");
                YumPortal.dispatch(context, uriBuilder.build());
        }
    };

    /**
     * The first parameter becomes payload and the second becomes argument, which is the reverse of
     * the field declaration order.
     */
    public TaskRunnable(Object data, Object arg, int taskType){
        this.taskType = taskType;
        this.payload = data;
        this.argument = arg;
    }
}

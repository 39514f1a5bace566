/*
 * Streams the device screen to a sink over a StreamTransport as an AVC (H.264) video stream. start
 * registers this session for incoming messages, sends an initial request and launches watchdog,
 * heartbeat and sink-liveness threads; sink messages then arrive through onMessageReceived. The
 * first valid sink-available message sends the stored configuration once, picks a frame size and
 * starts a DisplayEncoderThread. That thread mirrors the screen through MediaProjection into an
 * encoder and forwards each encoded buffer. Every transport send is made under lock because
 * several threads share the transport, and a sink-not-available message stops the encoder thread
 * so a later sink-available can start a new one.
 */
package app.display;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.Log;
import android.view.Surface;

import com.selvaro.droidusbsource.ServiceStatusNotifier;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AccessoryDisplay extends SessionBase {
   public final String tag = AccessoryDisplay.class
            .getSimpleName();
   public final Context context;
   public final MediaProjection mediaProjection;
   public boolean displayStarted;
   public int width;
   public int height;
   public int densityDpi;
   public AccessoryDisplay.DisplayEncoderThread displayThread;
   
   /**
    * Set true by message types 1 and 2; WatchDogRunnable keeps repeating the start request until
    * then, and start resets it to false.
    */
   public volatile boolean sinkAvailable =true;  //if sink available
   /**
    * HeartBeatRunnable keeps sending while this is false; start sets it to false before launching
    * that thread.
    */
   public volatile boolean heartBeatRunning =true;
   
   /**
    * SinkHeartBeatRunnable loops only while this is false; start clears it before launching that
    * thread.
    */
   public volatile boolean stopped = true;
   
   /**
    * Guards every transport send and the shared message buffers, since the handler, encoder,
    * watchdog and heartbeat threads all send on the same transport.
    */
   public final Object lock = new Object();
   /**
    * The video format message that requires 8 bytes of data.
    *  - Int: the width of the frames.
    *  - Int: the height of the frames.
    */
   public final ByteBuffer heartBeatBuffer = ByteBuffer.allocate(8);
   /**
    * Configuration sent to the sink when it first reports itself available.
    */
   
   public ByteBuffer configBuffer;
   
   /**
    * Stays true until the first sink-available message, so configBuffer is sent at most once per
    * instance.
    */
   public boolean configPending = true;
   
   
   /**
    * Name prefixes that mark an encoder as a vendor encoder; only the first vendor AVC encoder
    * found decides whether the sink's size is kept.
    */
   public static final String[] vendorCodecPrefixes = new String[]{
            "OMX.qcom.",
            "OMX.Intel.",
            "OMX.Exynos.",
            "OMX.Nvidia",
            "OMX.SEC.",
            "OMX.IMG.",
            "OMX.k3.",
            "OMX.hisi.",
            "OMX.TI.",
            "OMX.MTK."
    };
   
   /**
    * resultCode and data are the result of the screen-capture consent; they become the
    * MediaProjection used by every virtual display this session creates.
    */
   public AccessoryDisplay(Context context, StreamTransport transport, int resultCode, Intent data, ByteBuffer configBuffer) {
      super(context, transport, 2);
      this.context = context;

      this.configBuffer = configBuffer;
      configPending = true;

      MediaProjectionManager mediaProjectionManager =
               (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
   }
   
   
   @Override
   public void onMessageReceived(int sessionType, int msg, ByteBuffer buffer) {
      
       Log.d(tag,"onMessageReceived");
       
      // Each handled type resets heartBeatCount, which tells SinkHeartBeatRunnable the sink is
      // alive; other message types are ignored.
      switch (msg) {
         case 1: {
            sinkAvailable =true;
	   
            heartBeatCount = 0;
	  
            Log.d(tag, "onMessageReceived: Received MSG_SINK_AVAILABLE");
      
            // the configuration is sent only once
            if (configPending) {
                configPending = false;
                synchronized (lock) {
                    // Rewinds to the start so the full configuration is sent no matter where an
                    // earlier read left the position.
                    configBuffer.position(0);
                    transport.sendMessage(1, 12, configBuffer);
                }
            }
      
            // Three ints take 12 bytes. A shorter payload returns here after the configuration has
            // already gone out, without starting the display.
            if (buffer.remaining() < 12) {
               Log.d(tag, "onMessageReceived: Receive invalid MSG_SINK_AVAILABLE message.");
               return;
            }

            int sinkWidth = buffer.getInt();
            int sinkHeight = buffer.getInt();
            int sinkDensity = buffer.getInt();
            /*
             * Fall back to 720p unless the first vendor AVC encoder
             * supports widths above 1920.
             */
      
            boolean my4KDevice = false;
            // Scans the codecs for the first encoder that supports AVC and whose name has a vendor
            // prefix, then reads its largest supported width. An upper width of 4096 keeps the
            // sink's size; an upper width of 1920, or no vendor AVC encoder at all, replaces it
            // with 1280x720. The sink's density is kept either way.
            int codecCount = MediaCodecList.getCodecCount();
            int cnt =0;
	        MediaCodecInfo codecInfo;
	        while(cnt < codecCount){
		       codecInfo = MediaCodecList.getCodecInfoAt(cnt);
		       cnt +=1;
		       if (!codecInfo.isEncoder()) {
	                continue;
	           }
		       //select the AVC one
	           String codecName = null;
	           for (String type : codecInfo.getSupportedTypes()) {
	                if (type.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
	                    codecName = codecInfo.getName();
	                    break;
	                }
	           }
	           if (codecName == null) {
	                continue;
	           }
	           //check whether it is vendor or not
	           boolean vendor = false;
	           for(String  vendorCodecPrefix: vendorCodecPrefixes){
		   	      if (codecName.startsWith(vendorCodecPrefix)) {
		                vendor = true;
		                break;
		          }
		       }
	           if(!vendor)continue;
	           MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
               MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
               videoCaps.getSupportedHeights();
               int vendor_w = videoCaps.getSupportedWidths().getUpper();
               my4KDevice = vendor_w > 1920;
               break;
	        } 
            if(!my4KDevice) {
    	        sinkWidth =1280;
    	        sinkHeight = 720;
            }
   
            // The range check runs on the size after any 720p replacement; density still comes
            // from the sink, so a value of 720 is rejected here.
            if (sinkWidth < 0 || sinkWidth > 4096
                     || sinkHeight < 0 || sinkHeight > 4096
                     || sinkDensity < 60 || sinkDensity > 640) {
               Log.d(tag, "onMessageReceived: Receive invalid MSG_SINK_AVAILABLE message.");
               return;
            }

            Log.d(tag, "handleSinkAvailable: Accessory display sink available: width=" + sinkWidth
                     + ", height=" + sinkHeight + ", densityDpi=" + sinkDensity);

            // Later sink-available messages during streaming only reset the heartbeat count; a new
            // encoder thread starts only after handleSinkNotAvailable clears displayStarted.
            if (!displayStarted) {
          
                // Broadcasts status 2 when streaming starts; case 2 broadcasts status 4.
                ServiceStatusNotifier.sendServiceStatusBorocast(context,2);
          
                displayStarted = true;
          
                width = sinkWidth;
                height = sinkHeight;
                densityDpi = sinkDensity;
          
                // Stops any leftover encoder thread before its reference is replaced.
                releaseVirtualDisplay();
          
                displayThread = new DisplayEncoderThread(width,height,densityDpi);
                displayThread.start();       
          
            } 
            break;
         }
         case 2:
            ServiceStatusNotifier.sendServiceStatusBorocast(context,4);
            sinkAvailable = true;
            heartBeatCount = 0;
            Log.d(tag, "onMessageReceived: Received MSG_SINK_NOT_AVAILABLE");
            handleSinkNotAvailable();
            break;
         case 3:
            heartBeatCount =0;
            Log.d(tag, "onMessageReceived: Received MSG_SINK_TEST");
            break;
      }
   }


   /**
    * Clears the size and stops the encoder thread so the next sink-available message passes the
    * displayStarted check and starts fresh.
    */
   public final void handleSinkNotAvailable() {
      Log.d(tag, "handleSinkNotAvailable: Accessory display sink not available.");
      
      displayStarted = false;
      
      width = 0;
      height = 0;
      densityDpi = 0;
      
      releaseVirtualDisplay();
   }


   /**
    * Owns one encoder and one virtual display for its whole run and releases both once
    * stopRequested ends the drain loop.
    */
   private final class DisplayEncoderThread
         extends Thread {
      public final int width;
      public final int height;
      /**
       * Volatile so that a stop set by releaseVirtualDisplay on another thread is seen by the
       * drain loop.
       */
      public volatile boolean stopRequested;

      public DisplayEncoderThread(int width, int height, int densityDpi) {
         this.width = width;
         this.height = height;
      }
      
      @Override
      public void run() {
          
         // Sends the 8-byte width and height message (type 11) before any frame; flip leaves
         // position 0 and limit 8.
         synchronized (lock) {  
	         heartBeatBuffer.clear();
	         heartBeatBuffer.putInt(width);
	         heartBeatBuffer.putInt(height);
	         heartBeatBuffer.flip();
	         transport.sendMessage(1, 11, heartBeatBuffer);
         }
         
         // Configure and start the encoder.
         MediaCodec encoder;
         try {
        	encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
         } catch (IOException ex) {
            // If the encoder cannot be created, the thread ends with this exception and no frames
            // are sent.
            throw new RuntimeException("failed to create " + MediaFormat.MIMETYPE_VIDEO_AVC + " encoder", ex);
         }      
         int encoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
         MediaFormat encoderFormat =
                 MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
         encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, encoderColorFormat);
         
         MediaCodecInfo.CodecCapabilities capA = encoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
         MediaCodecInfo.EncoderCapabilities encCaps = capA.getEncoderCapabilities();
         int maxbitrate = capA.getVideoCapabilities().getBitrateRange().getUpper();
         Log.d(tag,"max_bitrate = "+ maxbitrate+" ");
                   
         // the bit rate is capped at 50 Mbit/s
         if(maxbitrate<50000000)
        	 encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE,maxbitrate);
         else
        	 encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE,50000000);
         encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
         
         // Prefers constant quality, then variable, then constant bitrate; if none is supported,
         // no mode key is set and the codec default applies.
         if (encCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
             Log.d(tag, "Setting bitrate mode to constant quality");
             encoderFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
             encoderFormat.setInteger(MediaFormat.KEY_QUALITY, 4);
        } else if (encCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
             Log.d(tag, "Setting bitrate mode to variable bitrate");
             encoderFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        } else if (encCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
             Log.d(tag, "Setting bitrate mode to constant bitrate");
             encoderFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        } 
         
         // Requests a key frame every second, which is every 60 frames at the requested rate.
         encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
         
         // MediaCodec requires configure before createInputSurface, and createInputSurface before
         // start.
         encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
         Surface inputSurface = encoder.createInputSurface();
         encoder.start();
         
         // Create a virtual display that will mirror content onto the encoder.
         VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay(
        		    "Sample USB Display",
            	    width,
            	    height,
            	    1,
            	    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            	    inputSurface, null,null);


         // Feed the frames from the encoder back to the sink.
         if (virtualDisplay != null) {
            // Blocks until stopRequested is set; the display is released before end of stream is
            // signaled, so no new frames reach the encoder.
            drainEncoder(encoder);
            virtualDisplay.release();
         }

         // Signal end of stream.
         encoder.signalEndOfInputStream();

         // Stop and clean up.
         encoder.stop();
         encoder.release();
         inputSurface.release();
      }
      
      /**
       * Forwards each encoded output buffer to the transport as message type 2 until a stop is
       * requested.
       */
      public final void drainEncoder(MediaCodec encoder) {
         MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
         while (!stopRequested) {
            // The timeout is 1,000,000 microseconds, so a stop request is noticed within about one
            // second.
            int bufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 1000000);
            if (bufferIndex >= 0) {
                ByteBuffer buffer = encoder.getOutputBuffer(bufferIndex);
                synchronized (lock) {
                    transport.sendMessage(1, 2, buffer);
                }
                // The buffer goes back to the codec only after the send returns, because releasing
                // it lets the codec reuse that memory.
                encoder.releaseOutputBuffer(bufferIndex, false);
            } else {
                // Negative results include the timeout and the codec's format or buffer change
                // notices; all of them just pause for 10 ms.
                Log.d(tag, "stream: Codec dequeue buffer timed out.");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
         }
      }
   }
   
   /**
    * Only signals the thread and drops the reference without waiting; the old thread can keep
    * draining for up to a second while a new one starts.
    */
   public final void releaseVirtualDisplay() {
       Log.d(tag, "releaseVirtualDisplay: ");
       
       if(this.displayThread!=null){
    	   this.displayThread.stopRequested =true;
    	   this.displayThread =null;
       }
   }
   
   /**
    * Seconds since the sink last sent a handled message, incremented by SinkHeartBeatRunnable and
    * reset by onMessageReceived.
    */
   public volatile int heartBeatCount =0;
   
   /**
    * An interrupt is printed and swallowed, so the callers' loops simply carry on.
    */
   public final void sleep(long i) {     
       try {
           Thread.sleep(i);
       } catch (InterruptedException e) {
           e.printStackTrace();
           return;
       }        
   }
   
   /**
    * stopped must be false before the liveness thread starts, or its loop ends at once; the flags
    * are cleared before the other threads first read them.
    */
   public void start() {
       Log.d(tag, "start");
     
       transport.registerCallback(sessionType, this);

       stopped = false;
       
       displayStarted =false;
       sinkAvailable = false;
       heartBeatRunning = false;
       
       new Thread(new SinkHeartBeatRunnable(), "SinkHeartBeatThread").start();
       
       synchronized (lock) {       
	       // Sends the first start request right away; the watchdog repeats it until the sink
	       // answers.
	       transport.sendMessage(1, 1, null);
       }

       new Thread(new WatchDogRunnable(), "WatchDogThread").start();
       new Thread(new HeartBeatRunnable(), "HeartBeatThread").start();
       
       
   }
   
   
   /**
    * With 100 ms sleeps and a send when i is 2, 4, 6 and so on, the request is repeated about
    * every 200 ms while sinkAvailable is false.
    */
   private class WatchDogRunnable implements Runnable {
     
       @Override
       public void run() {
   	    int i= 0;
        while (!sinkAvailable) {
           Log.d(tag, "WatchDogThread");
           sleep(100);
                
           i+=1;
           if(i%2==0) {
	           // repeat the start request until the sink answers
		       synchronized (lock) {       
			      transport.sendMessage(1, 1, null);
		       }
           }
       }
     }
   }
   
   /**
    * Sends a payload-less type 10 message about once a second while heartBeatRunning stays false.
    */
   private class HeartBeatRunnable implements Runnable {
	  
       @Override
       public void run() {
            
        while (!heartBeatRunning) {
           Log.d(tag, "HeartBeatThread");
           sleep(1000);

           synchronized (lock) {
               transport.sendMessage(1, 10, null);
           }
        }
      }
    }
   
   /**
    * After about 3 seconds without sink messages, it marks the transport as timed out. Once the
    * count passes 4, at about 5 seconds, it broadcasts status 5 or 3 depending on that flag and
    * resets the count. Continued silence therefore repeats the broadcast about every 5 seconds.
    */
   private class SinkHeartBeatRunnable implements Runnable {
		  
       @Override
       public void run() {
    	   
    	   heartBeatCount = 0;
    	   
    	   sleep(1000);

           while (!stopped) {
              Log.d(tag, "SinkHeartBeatThread");
              sleep(1000);
                   
              heartBeatCount +=1;
           
              if (heartBeatCount==3)
              {
                   transport.sinkTimedOut = true;
              }
            
              if(heartBeatCount>4){
            	   Log.d(tag, "Disconnect by Sink");    
            	   heartBeatCount =0;  
            	   ServiceStatusNotifier.sendServiceStatusBorocast(context,transport.sinkTimedOut?5:3);
              }
           }
         }
       }

}

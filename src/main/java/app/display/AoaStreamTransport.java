/*
 * Carries the stream over an open ParcelFileDescriptor by wrapping it in file input and output
 * streams, passing 262144 to the superclass. After close, the streams are null, so reads fail.
 */
package app.display;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AoaStreamTransport extends StreamTransport {
   public FileInputStream inputStream;
   public FileOutputStream outputStream;
   public ParcelFileDescriptor parcelFd;

   public AoaStreamTransport(Context context, ParcelFileDescriptor fd) {
      super(context, 262144);
      this.parcelFd = fd;
      Log.d("transport", "AoaStreamTransport: " + fd);
      this.inputStream = new FileInputStream(fd.getFileDescriptor());
      this.outputStream = new FileOutputStream(fd.getFileDescriptor());
   }

   /**
    * Delegates directly to the file stream; after close, it throws IOException instead of reading.
    */
   @Override
   public int read(byte[] buffer, int offset, int length) throws IOException {
      Log.d("transport", "ioRead: " + length);
      FileInputStream dstream = this.inputStream;
      if (dstream == null) {
         Log.d("transport", "ioRead: error");
         throw new IOException("Stream was closed.");
      }
      return dstream.read(buffer, offset, length);
   }

   @Override
   public void close() {
      try {
         this.parcelFd.close();
      } catch (Exception e) {
      }
      this.parcelFd = null;
      this.inputStream = null;
      this.outputStream = null;
   }
}

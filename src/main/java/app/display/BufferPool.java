/*
 * Hands out ByteBuffers, reusing released ones first and allocating new ones until poolSize
 * buffers exist; after that, acquire waits until release returns one. Sizes grow by doubling from
 * bufferSize and are capped at maxSize.
 */
package app.display;

import java.nio.ByteBuffer;

public final class BufferPool {
   public final ByteBuffer[] pool;
   public final int bufferSize;
   public final int maxSize;
   public int allocatedCount;
   public int pooledCount;

   public BufferPool(int bufferSize, int maxSize, int poolSize) {
      this.bufferSize = bufferSize;
      this.maxSize = maxSize;
      this.pool = new ByteBuffer[poolSize];
   }

   public ByteBuffer acquire(int requestedSize) {
      synchronized (this) {
         while (true) {
            if (this.pooledCount != 0) {
               --this.pooledCount;
               return this.ensureCapacity(this.pool[this.pooledCount], requestedSize);
            }

            if (this.allocatedCount < this.pool.length) {
               ++this.allocatedCount;
               return ByteBuffer.allocate(this.roundCapacity(this.bufferSize, requestedSize));
            }

            // all buffers are in use, wait until one is released
            try {
               // An interrupt is ignored and the loop checks the pool again.
               this.wait();
            } catch (InterruptedException e) {
               ;
            }
         }
      }
   }

   public ByteBuffer ensureCapacity(ByteBuffer buffer, int requestedSize) {
      int capacity = buffer.capacity();
      if (capacity >= requestedSize) {
         return buffer;
      } else {
         // A reused buffer that is too small is replaced by a larger one holding its bytes from 0
         // up to its old position.
         byte[] array = new byte[roundCapacity(capacity, requestedSize)];
         ByteBuffer expanded = ByteBuffer.wrap(array);
         buffer.flip();
         expanded.put(buffer);
         return expanded;
      }
   }

   public void release(ByteBuffer buffer) {
      synchronized (this) {
         buffer.clear();
         this.pool[this.pooledCount++] = buffer;
         this.notifyAll();
      }
   }

   /**
    * Example with maxSize 65536: starting at 4096, a request of 10000 gives 16384, and a request
    * of 60000 doubles to 65536. A request of 70000 throws, because doubling gives 131072 and the
    * request itself is above the maximum.
    */
   public final int roundCapacity(int capacity, int requestedCapacity) {
      while(capacity < requestedCapacity) {
         capacity *= 2;
      }

      if (capacity > this.maxSize) {
         if (requestedCapacity <= this.maxSize) {
            capacity = this.maxSize;
         } else {
            throw new IllegalArgumentException("Requested size " + requestedCapacity + " is larger than maximum buffer size " + this.maxSize + ".");
         }
      }

      return capacity;
   }
}

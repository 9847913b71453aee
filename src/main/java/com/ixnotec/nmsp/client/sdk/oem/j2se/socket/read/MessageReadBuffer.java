/*
 * Passes received socket bytes from one writer to one reader through a chain of fixed-size
 * ReadWriteBuffer chunks. A writer brackets its work with lockWriteBuffer and unlockWriteBuffer,
 * calling getAnotherBufferToWrite in between when the chunk fills. A reader brackets its work with
 * lockForRead and unlockRead. writeLock and readLock serialize each side across a whole bracket,
 * while structureLock guards the shared fields. Chunks move from the writer's currentWritingBuffer
 * to the parked idleBuffer to readQueue, and a fully read chunk can come back to idle for reuse.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public class MessageReadBuffer {
	private static final LogFactory.Log log = LogFactory.getLog(MessageReadBuffer.class);

	/**
	 * Capacity in bytes of each chunk; write space is only regained by clearBuffer, so a chunk
	 * carries at most this many bytes between clears.
	 */
	private static final int BUF_SIZE = 10240;

	/**
	 * Chunk parked between one side's unlock and the next lock; the writer resumes appending to
	 * it, or the reader moves it into the queue.
	 */
	private ReadWriteBuffer idleBuffer = null;
	private ReadWriteBuffer currentWritingBuffer = null;
	private Queue<ReadWriteBuffer> readQueue = null;

	/**
	 * Readable count of the top chunk recorded by lockForRead, so unlockRead can work out how many
	 * bytes the reader consumed: recorded minus what is left.
	 */
	private long numOfBytesAvailableForReadBeforeLockingForElementAtTopOfQueue = 0;
	/**
	 * Running tally of queued unread bytes: raised as chunks join readQueue and lowered by what
	 * the reader consumes in unlockRead.
	 */
	private long totalBytesAvailableForReadInQueue = 0;

	/**
	 * Guards idleBuffer, currentWritingBuffer, readQueue and both counters; readLock and writeLock
	 * stay held across a whole bracket spanning many such sections.
	 */
	private Object structureLock = null;
	private ReentrantLock readLock = null;
	private ReentrantLock writeLock = null;

	public MessageReadBuffer() {
		readQueue = new LinkedList<ReadWriteBuffer>();
		structureLock = new Object();
		readLock = new ReentrantLock();
		writeLock = new ReentrantLock();
		if (log.isTraceEnabled()) {
			log.trace("Creating a new MessageReadBuffer");
		}
	}

	/**
	 * Takes writeLock, held until unlockWriteBuffer, and gives the writer the parked chunk in
	 * write mode, or a new chunk if none is parked. A parked chunk with no room left is queued for
	 * reading first, so the returned buffer always has room for at least one byte.
	 */
	public ByteBuffer lockWriteBuffer() {

		if (log.isDebugEnabled()) {
			log.debug("Acquiring write lock");
		}

		writeLock.lock();
		synchronized (structureLock) {
			if (idleBuffer == null) {
				if (log.isDebugEnabled()) {
					log.debug("idleBuffer is not available. Acquiring a new buffer.");
				}
				if (currentWritingBuffer != null) {
					log.error("The currentWritingBuffer is not null. May cause data corruption.");
				}
				currentWritingBuffer = new ReadWriteBuffer();
			} else {
				if (log.isDebugEnabled()) {
					log.debug("Writer taking ownership of idleBuffer");
				}
				if (currentWritingBuffer != null) {
					log.error("The currentWritingBuffer is not null. May cause data corruption.");
				}
				if (!idleBuffer.hasSpaceToWrite()) {
					if (log.isDebugEnabled()) {
						log.debug("idle buffer is full. Pushing it on the queue and creating a new buffer");
					}
					// Adds the full chunk's unread bytes before it joins the queue; e.g. a full
					// chunk the reader already took 4000 bytes from adds 6240.
					totalBytesAvailableForReadInQueue += idleBuffer.getNumBytesAvailableForRead();
					readQueue.add(idleBuffer);
					idleBuffer = new ReadWriteBuffer();
				}
				currentWritingBuffer = idleBuffer;
				idleBuffer = null;
			}
			return currentWritingBuffer.getBufferForWrite();
		}
	}

	/**
	 * Must run on the thread holding writeLock. It returns the same chunk while it still has room;
	 * otherwise it queues the full chunk for reading and switches the writer to a new one.
	 */
	public ByteBuffer getAnotherBufferToWrite() {
		if (!writeLock.isHeldByCurrentThread()) {
			throw new IllegalAccessError(
										 "Calling hasMoreToWrite and current thread is not the write lock owner");
		}
		if (currentWritingBuffer.hasSpaceToWrite()) {
			return currentWritingBuffer.getBufferForWrite();
		} else {
			synchronized (structureLock) {
				totalBytesAvailableForReadInQueue += currentWritingBuffer.getNumBytesAvailableForRead();
				readQueue.add(currentWritingBuffer);
				currentWritingBuffer = new ReadWriteBuffer();
				return currentWritingBuffer.getBufferForWrite();
			}
		}
	}

	/**
	 * Parks the writer's chunk as idleBuffer so the reader or the next writer can take it, then
	 * releases writeLock; ReentrantLock.unlock throws if this thread does not hold it.
	 */
	public void unlockWriteBuffer() {
		synchronized (structureLock) {
			if (idleBuffer != null) {
				log.error("The idle buffer is not null. May cause data corruption.");
			}
			idleBuffer = currentWritingBuffer;
			currentWritingBuffer = null;
		}
		if (log.isDebugEnabled()) {
			log.debug("Releasing write lock");
		}
		writeLock.unlock();
	}

	/**
	 * Takes readLock, which stays held until unlockRead even when null is returned, and returns
	 * the oldest chunk with unread bytes in read mode. Exhausted chunks at the head are freed and
	 * the search repeats. With an empty queue, the parked chunk is moved into the queue and read
	 * from; null means nothing is buffered.
	 */
	public ByteBuffer lockForRead() {

		if (log.isDebugEnabled()) {
			log.debug("Acquiring read lock");
		}

		readLock.lock();
		synchronized (structureLock) {
			if (!readQueue.isEmpty()) {
				if (log.isDebugEnabled()) {
					log.debug("Taking a buffer from the top of the queue");
				}
				ReadWriteBuffer buffer = readQueue.peek();
				if (buffer.hasBytesToRead()) {
					// Recorded so that unlockRead subtracts only what the reader actually
					// consumed.
					numOfBytesAvailableForReadBeforeLockingForElementAtTopOfQueue = buffer.getNumBytesAvailableForRead();
					return buffer.getBufferForRead();
				} else {
					if (log.isDebugEnabled()) {
						log.debug("Top element has no more bytes to read. Removing it");
					}
					// Dropping the emptied head lets the recursive call look at the next chunk;
					// readLock is reentrant, so locking again on this thread does not block.
					readQueue.remove().free();

					return lockForRead();
				}
			} else {
				if (idleBuffer == null) {
					if (log.isDebugEnabled()) {
						log.debug("No buffer is available for reading");
					}
					return null;
				} else {
					if (log.isDebugEnabled()) {
						log.debug("Reader taking ownership of idleBuffer " + idleBuffer);
					}
					if (currentWritingBuffer != null) {
						log.error("The currentWritingBuffer is not null. May cause data corruption.");
					}
					numOfBytesAvailableForReadBeforeLockingForElementAtTopOfQueue = idleBuffer.getNumBytesAvailableForRead();
					totalBytesAvailableForReadInQueue += idleBuffer.getNumBytesAvailableForRead();
					// Queuing the idle chunk takes it away from the writer, so the next
					// lockWriteBuffer starts a new chunk instead of writing into the one being
					// read.
					readQueue.add(idleBuffer);
					idleBuffer = null;
					if (!readQueue.peek().hasBytesToRead()) {
						return null;
					} else {
						return readQueue.peek().getBufferForRead();
					}
				}
			}
		}
	}

	/**
	 * Lowers the tally by what the reader consumed and decides where the top chunk goes based on
	 * the writer's state, then releases readLock.
	 */
	public void unlockRead() {
		synchronized (structureLock) {
			if (log.isDebugEnabled()) {
				log.debug("Releasing read lock");
			}

			// A writer holds its own chunk, so the top chunk stays queued; e.g. recorded 6000 with
			// 2500 left lowers the tally by 3500.
			if (idleBuffer == null && currentWritingBuffer != null) {
				if (log.isDebugEnabled()) {
					log.debug("Writer has created a new write buffer. Keeping this one in the queue");
				}
				if (readQueue.size() != 0) {
					totalBytesAvailableForReadInQueue -= (numOfBytesAvailableForReadBeforeLockingForElementAtTopOfQueue - readQueue.peek().getNumBytesAvailableForRead());
					numOfBytesAvailableForReadBeforeLockingForElementAtTopOfQueue = 0;
				}
			} else if (idleBuffer == null && currentWritingBuffer == null) {
				if (log.isDebugEnabled()) {
					log.debug("Returning buffer to idle buffer");
				}
				if (readQueue.size() != 0) {
					if (log.isTraceEnabled()) {
						log.trace(readQueue.peek());
					}
					// The whole recorded amount leaves the tally because the chunk leaves the
					// queue.
					totalBytesAvailableForReadInQueue -= numOfBytesAvailableForReadBeforeLockingForElementAtTopOfQueue;
					numOfBytesAvailableForReadBeforeLockingForElementAtTopOfQueue = 0;
					idleBuffer = readQueue.remove();
					if (!idleBuffer.hasBytesToRead()) {
						idleBuffer.clearBuffer();
					}
				}
			} else if (idleBuffer != null) {
				if (log.isDebugEnabled()) {
					log.debug("Writer has created a new write buffer and is done writing. Keeping this one in the queue");
				}
				if (readQueue.size() != 0) {
					totalBytesAvailableForReadInQueue -= (numOfBytesAvailableForReadBeforeLockingForElementAtTopOfQueue - readQueue.peek().getNumBytesAvailableForRead());
					numOfBytesAvailableForReadBeforeLockingForElementAtTopOfQueue = 0;
				}
			}
		}
		readLock.unlock();
		if (log.isDebugEnabled()) {
			log.debug("Read lock released");
		}
	}

	/**
	 * True when the parked chunk has unread bytes or a writer holds a chunk, even an empty one.
	 * Otherwise it frees exhausted chunks at the queue head and reports whether a readable one
	 * remains.
	 */
	public boolean hasBytesToRead() {
		synchronized (structureLock) {
			if (idleBuffer != null) {
				if (log.isTraceEnabled()) {
					log.trace("idleBuffer is not null");
				}
				if (idleBuffer.getNumBytesAvailableForRead() != 0) {
					if (log.isTraceEnabled()) {
						log.trace("idleBuffer has "
								  + idleBuffer.getNumBytesAvailableForRead()
								  + " bytes available for reading");
					}
					return true;
				}
			}
			if (currentWritingBuffer != null) {

				if (log.isTraceEnabled()) {
					log.trace("currentWritingBuffer is not null");
				}
				return true;
			}
			synchronized (structureLock) {
				while (readQueue.size() != 0) {
					if (log.isTraceEnabled()) {
						log.trace("readQueue has " + readQueue.size()
								  + " elements");
					}
					if (readQueue.peek().hasBytesToRead()) {
						return true;
					} else {
						if (log.isTraceEnabled()) {
							log.trace("Top element does not contain bytes available for reading. Removing it.");
						}
						readQueue.remove().free();
					}
				}
				return false;
			}
		}
	}

	/**
	 * Wraps one ByteBuffer that toggles between write mode, where position is the write end, and
	 * read mode, where position is the read cursor and limit is the write end; readingPosition
	 * keeps the read cursor while in write mode.
	 */
	private static class ReadWriteBuffer {
		private ByteBuffer buffer = null;
		private boolean isSetForWriting = true;
		private int readingPosition = 0;

		public ReadWriteBuffer() {
			buffer = ByteBuffer.allocate(BUF_SIZE);
		}

		/**
		 * E.g. after 100 bytes written and 40 read earlier, flip sets limit 100 and position 0,
		 * and restoring readingPosition moves position to 40, leaving 60 readable.
		 */
		public ByteBuffer getBufferForRead() {
			if (isSetForWriting) {

				/*
				 * Set the buffer for reading. Change the values for limit and
				 * position and reset the values for writing.
				 */
				buffer.flip();
				buffer.position(readingPosition);
				isSetForWriting = false;
			}
			return buffer;
		}

		/**
		 * Reverses getBufferForRead: with limit 100 and position 40, it saves 40 as
		 * readingPosition and resumes writing at 100 with limit back at capacity.
		 */
		public ByteBuffer getBufferForWrite() {
			if (!isSetForWriting) {

				/*
				 * Set the buffer for writing.
				 */
				readingPosition = buffer.position();
				buffer.position(buffer.limit());
				buffer.limit(buffer.capacity());
				isSetForWriting = true;
			}
			return buffer;
		}

		/**
		 * In write mode the unread bytes lie between readingPosition and the write position; in
		 * read mode they lie between position and limit.
		 */
		public int getNumBytesAvailableForRead() {
			if (isSetForWriting) {
				return buffer.position() - readingPosition;
			} else {
				return buffer.remaining();
			}
		}

		public boolean hasBytesToRead() {
			return getNumBytesAvailableForRead() > 0;
		}

		public long getNumBytesAvailableForWrite() {
			if (isSetForWriting) {
				return buffer.remaining();
			} else {
				// In read mode the limit marks the write end, so the free space is capacity minus
				// limit.
				return buffer.capacity() - buffer.limit();
			}
		}

		public boolean hasSpaceToWrite() {
			return getNumBytesAvailableForWrite() > 0;
		}

		/**
		 * Resets both cursors so the chunk is empty and writable from byte zero.
		 */
		public void clearBuffer() {
			isSetForWriting = true;
			buffer.clear();
			readingPosition = 0;
		}

		/**
		 * The chunk holds no ByteBuffer afterwards and must not be handed out again.
		 */
		public void free() {
			if (this.buffer == null)
				return;
			this.buffer = null;
		}

		@Override
		public String toString() {
			return buffer + " isSetForWriting(" + isSetForWriting
					+ ") readingPosition(" + readingPosition + ")";
		}

	}
}

package com.tornetro.android.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream fully into memory so that it can be read again through
 * independent copies.
 */
public class CopyInputStream {
	
	private ByteArrayOutputStream _copy = new ByteArrayOutputStream();
	
	private InputStream _is;
	
	/**
	 * Instantiates a new copy inputstream and reads the given stream to its end.
	 * 
	 * @param is
	 *            the stream to copy
	 */
	public CopyInputStream(InputStream is){
		_is = is;
		try{
			copy();
		}catch(IOException e){
			throw new RuntimeException("Could not read the source stream to its end", e);
		}
	}
	
	/**
	 * Copies the source stream into the internal buffer.
	 * 
	 * @return the int
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private int copy() throws IOException{
		int read = 0;
		int chunk = 0;
		// Chunks of 256 bytes; the last read may fill only part of the buffer, so only the first
		// chunk bytes are written.
		byte[] data = new byte[256];
		while(-1 != (chunk = _is.read(data))){
			read += data.length;
			_copy.write(data, 0, chunk);
		}
		return read;
	}
	
	/**
	 * Gets the copy.
	 * 
	 * @return the copy
	 */
	public InputStream getCopy(){
		// Each call returns a new stream over its own array, so one copy can be read to its end
		// without moving another.
		return (InputStream) new ByteArrayInputStream(_copy.toByteArray());
	}
}

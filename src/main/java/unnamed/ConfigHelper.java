/*
 * Static helpers that compress bytes with gzip or deflate and read text back out of a zip archive;
 * formatConfig and decode both delegate to zipDecompress. Each method builds in-memory streams,
 * logs failures through LogExecutor at level 2 instead of throwing, and closes its streams in
 * finally blocks, ignoring close errors. On failure, gzipCompress and zipDecompress return null,
 * while deflateCompress returns an empty array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class ConfigHelper {

	private static final Logger LOG = Logger.getLogger(ConfigHelper.class);
			 
	public ConfigHelper() {
	}
	
	public static byte[] gzipCompress(byte[] bytes) {
		GZIPOutputStream os = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();

			os = new GZIPOutputStream(bos);
			os.write(bytes);
			// finish writes the gzip trailer; copying the bytes out before this would give
			// truncated output.
			os.finish();
			
			return bos.toByteArray();
       } catch (Exception e) {
           LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"compress bytes by gzip error: "+e, 2));
       } finally {
    	   if (os != null) {
	           try {
	        	   os.close();
	           } catch (Exception ex) {}
    	   }
    	   if (bos != null) {
	           try {
	        	   bos.close();
	           } catch (Exception ex) {}
    	   }
       }
       // Reached only when compression threw.
       return null;
	}
	
	public static String zipDecompress(byte[] decompressContent) {
		// Null input returns null at once with nothing logged; bad archive data is logged and also
		// yields null.
		if (decompressContent == null) {
			return null;
		}

		ZipInputStream zipIs = null;
		ByteArrayInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try {

			bos = new ByteArrayOutputStream();
			bis = new ByteArrayInputStream(decompressContent);
			zipIs = new ZipInputStream(bis);
			// Only the first entry of the archive is read
			zipIs.getNextEntry();
			
			byte[] buffer = new byte[1024];
			int count;
			// Copies in 1024-byte chunks; a read may return fewer bytes than the buffer holds, so
			// only count bytes are written.
			while ((count = zipIs.read(buffer)) != -1) {
				
				bos.write(buffer, 0, count);
			}
			// The bytes are turned into a String with the platform default charset.
			return bos.toString();
		} catch (Exception e) {
			
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"decompress bytes by zip error: "+e, 2));
		} finally {
			if (zipIs != null) {
				try {
					zipIs.close();
				} catch (Exception ex) {}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception ex) {}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ex) {}
			}
		}
		return null;
	}
	
	/**
	 * nowrap true leaves out the zlib header and checksum, giving raw deflate data.
	 */
	public static byte[] deflateCompress(byte[] bytes, boolean nowrap) {
        // Starts empty, so a failed write returns a zero-length array, not null.
        byte[] zipBytes = new byte[0];
        Deflater compresser = new Deflater(Deflater.DEFAULT_COMPRESSION, nowrap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream output = new DeflaterOutputStream(out, compresser);
        
        try {
            output.write(bytes);
            // finish flushes the remaining compressed data before toByteArray reads it.
            output.finish();
            zipBytes = out.toByteArray();
        } catch (Exception e) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"compress bytes by deflater error: "+e, 2));
        } finally {
           try {
        	   // end frees the Deflater's native resources, which the stream does not free for a
        	   // Deflater passed in by the caller.
        	   compresser.end();
           } catch (Exception ex) {}
           try {
        	   output.close();
           } catch (Exception ex) {}
           try {
        	   out.close();
           } catch (Exception ex) {}
        }
        return zipBytes;
	}

	/** = zipDecompress (InitCommandHandler). */
	public static String formatConfig(byte[] content) {
		return zipDecompress(content);
	}

	/** = zipDecompress (EnterRoomHandler). */
	public static String decode(byte[] content) {
		return zipDecompress(content);
	}

	/** Names the settings file at path, for the message printed when the server stops. */
	public static String describe(String path) {
		// A relative path is resolved against the working directory; the file does not have to
		// exist.
		return "settings: " + new java.io.File(path).getAbsolutePath();
	}
}

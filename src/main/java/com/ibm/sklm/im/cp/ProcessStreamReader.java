/*
 * Thread that reads an InputStream line by line until end of stream, and either keeps the lines or
 * discards them. Run it with start and wait for it with join before calling getStreamContent; an
 * earlier call can return only part of the text.
 */
package com.ibm.sklm.im.cp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProcessStreamReader extends Thread {

    private InputStream is;
    /**
     * A StringBuffer is synchronized, so another thread can read it while run() appends.
     */
    private StringBuffer streamContent;
    private boolean saveContent;

    public ProcessStreamReader(InputStream is, boolean saveContent) {
        this.is = is;
        this.saveContent = saveContent;
        streamContent = new StringBuffer();
    }

    /**
     * Returns "" whenever saving is off, even though the stream was still read to its end.
     */
    public String getStreamContent() {
        if (saveContent) {
            return streamContent.toString();
        } else {
            return "";
        }
    }

    @Override
    public void run() {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            if (saveContent) {
                while ((line = br.readLine()) != null) {
                    // readLine strips line endings and "\n" is added back, so "a\r\nb" is kept as
                    // "a\nb\n".
                    streamContent.append(line).append("\n");
                }
            } else {
                // Drain the stream without keeping its content
                while ((line = br.readLine()) != null) {
                }
            }
            // Closing the reader also closes the wrapped stream; on an IOException the trace is
            // printed and the lines read so far are kept.
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

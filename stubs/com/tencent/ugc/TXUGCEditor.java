package com.tencent.ugc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Stand-in for the short-video SDK's editor: a processing step for imported videos, and a cut that copies the source's bytes. */
public class TXUGCEditor {
    private final String source;
    public boolean processed;

    public TXUGCEditor(String source) {
        this.source = source;
    }

    public void process() {
        processed = true;
    }

    /** Returns 0 when the new file is written. */
    public int cut(long startMs, long endMs, String outPath) {
        try {
            // startMs and endMs are ignored, so the whole source is copied.
            Files.copy(Paths.get(source), Paths.get(outPath), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}

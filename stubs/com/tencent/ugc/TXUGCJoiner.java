package com.tencent.ugc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Stand-in for the short-video SDK's joiner: writes the inputs' bytes one after another into the new file. */
public class TXUGCJoiner {
    /** Returns 0 when the new file is written. */
    public int join(List<String> inputs, String outPath) {
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            for (String input : inputs) {
                out.write(Files.readAllBytes(Paths.get(input)));
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}

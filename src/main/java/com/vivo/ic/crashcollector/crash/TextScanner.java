/*
 * Feeds one reader's lines to a set of named TextExtractor instances and stops once all of them
 * report state 1002 or the input runs out. Extractors are registered by name first. scan then
 * drives each extractor's collectLine and tryFinish in turn. Afterwards, callers fetch an
 * extractor by name to read what it parsed.
 */
package com.vivo.ic.crashcollector.crash;

import com.vivo.ic.crashcollector.utils.Logger;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TextScanner {
    /**
     * Keyed by each extractor's getName(), so names must be unique.
     */
    public Map extractors = new HashMap();

    public TextScanner() {
    }

    /**
     * A second extractor with the same name replaces the first. In that case the returned size
     * does not grow.
     */
    public final int register(TextExtractor extractor) {
        String name = extractor.getName();
        this.extractors.put(name, extractor);
        return this.extractors.size();
    }

    /**
     * With no extractors registered, nothing is read from the reader.
     */
    public final void scan(BufferedReader reader) {
        if(this.extractors.values() != null && !this.extractors.values().isEmpty()) {
            try {
                boolean allFinished = false;

                int finished;
                do {
                    String line = reader.readLine();
                    if(line == null) {
                        break;
                    }

                    // Finished extractors are counted before the current line is handled. An
                    // extractor that finishes on line N is therefore counted only when line N+1 is
                    // read.
                    finished = 0;
                    Iterator iterator = this.extractors.values().iterator();

                    while(iterator.hasNext()) {
                        TextExtractor extractor = (TextExtractor)iterator.next();
                        switch(extractor.getState()) {
                            case 1000:
                            case 1001:
                                // A failure in one extractor is logged and skipped, so the others
                                // still see the line.
                                try {
                                    extractor.collectLine(line);
                                    extractor.tryFinish(line);
                                } catch (Exception e) {
                                    Logger.d("TextScanner", "match error.");
                                }
                                break;
                            case 1002:
                                ++finished;
                        }
                    }

                    // Stops reading early once every extractor is done.
                    if(finished == this.extractors.size()) {
                        allFinished = true;
                        break;
                    }
                } while(true);

                // Reached when EOF came before every extractor was counted as finished.
                if(!allFinished) {
                    Logger.w("TextScanner", "miss matched extractor:");
                }

            } catch (Exception e) {
                Logger.d("TextScanner", "readInfo error.");
            }
        }
    }

    /**
     * Returns null for an unknown name.
     */
    public final TextExtractor getExtractor(String extractorName) {
        try {
            return (TextExtractor) extractors.get(extractorName);
        } catch (Exception e) {
            Logger.e("TextScanner", "exception found while get extractor.", e);
            return null;
        }
    }
}

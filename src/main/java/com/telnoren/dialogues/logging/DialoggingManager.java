/*
 * Runs dialogue event loggers on a caller-supplied executor and keeps the future of each one.
 * startLogging builds a logger and submits its consume loop. completeLogging chains a final
 * drain-and-flush step onto that future and then signals the loop to stop. Both methods use one
 * logger-to-future map and lock on the map itself, so they may be called from different threads.
 */
package com.telnoren.dialogues.logging;

import com.telnoren.dialogues.Dialogue;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialoggingManager {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /**
     * Dash-separated fields from year down to milliseconds, used for the timestamp at the start of
     * each log line.
     */
    public static final DateTimeFormatter logTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss-SSS").withZone(ZoneId.systemDefault());

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());
    private final ExecutorService executorService;
    /**
     * Keys match by object identity, because DialogueEventLogger does not override equals.
     */
    private final Map<DialogueEventLogger, CompletableFuture<DialogueEventLogger>> loggerToFutureMap;

    public static Writer setupForLogging(Path path) throws IOException {
        Objects.requireNonNull(path);
        // An existing file is truncated, and the caller owns and must close the returned writer.
        OutputStream fos = Files.newOutputStream(path, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        return new BufferedWriter(new OutputStreamWriter(fos, DEFAULT_CHARSET));
    }

    public DialoggingManager(ExecutorService executorService) {
        Objects.requireNonNull(executorService);
        this.executorService = executorService;
        this.loggerToFutureMap = new HashMap<>();
    }

    public DialogueEventLogger startLogging(Writer writer, Set<Dialogue> dialogueSet) {
        Objects.requireNonNull(writer);
        Objects.requireNonNull(dialogueSet);
        LOG.trace("Start Event Logging");
        DialogueEventLogger eventLogger = new DialogueEventLogger(writer, dialogueSet);
        // Entries put before the executor starts the loop wait in the logger's queue.
        submitLogger(eventLogger);
        return eventLogger;
    }

    protected CompletableFuture<DialogueEventLogger> submitLogger(DialogueEventLogger eventLogger) {
        LOG.trace("Submit Logger {}.", eventLogger);
        synchronized (loggerToFutureMap) {
            // Returning the existing future keeps a second loop from draining the same queue.
            if (loggerToFutureMap.containsKey(eventLogger)) {
                LOG.warn("Submitted duplicate event logger {}.", eventLogger);
                return loggerToFutureMap.get(eventLogger);
            } else {
                CompletableFuture<DialogueEventLogger> loggingFuture =
                        CompletableFuture.supplyAsync(eventLogger, executorService);
                loggerToFutureMap.put(eventLogger, loggingFuture);
                return loggingFuture;
            }
        }
    }

    public CompletableFuture<DialogueEventLogger> completeLogging(DialogueEventLogger eventLogger) {
        Objects.requireNonNull(eventLogger);
        synchronized (loggerToFutureMap) {
            if (loggerToFutureMap.containsKey(eventLogger)) {
                CompletableFuture<DialogueEventLogger> loggingFuture = loggerToFutureMap.get(eventLogger);
                // The drain runs after the loop returns, or at once on this thread if the loop has
                // already finished.
                loggingFuture = loggingFuture.thenApply(completingEventLogger -> {
                    completingEventLogger.completeLogging();
                    return completingEventLogger;
                });
                // Later calls chain onto this final stage.
                loggerToFutureMap.put(eventLogger, loggingFuture);
                // Wakes a blocked loop through the sentinel entry so the chained drain can run.
                eventLogger.stopLogging();
                return loggingFuture;
            } else {
                LOG.error("Attempted to complete unmanaged event logger {}.", eventLogger);
                // An unknown logger is neither stopped nor flushed.
                return CompletableFuture.completedFuture(eventLogger);
            }
        }
    }


}

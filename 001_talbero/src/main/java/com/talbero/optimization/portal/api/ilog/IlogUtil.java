/*
 * Static helpers around the ILOG/OPL native runtime. One loads its native library, and the
 * dummy-object helper does that before building an IloCP. The others dump an OPL model's external
 * data, either into a log at forced debug level or into a timestamped .dat file. Both dumps stream
 * through a MemoryAwareOutputStream wrapped around the real sink. The directory-based writer
 * prepares the folder and file name, then hands the streaming to the File-based writer.
 */
package com.talbero.optimization.portal.api.ilog;

import com.talbero.framework.util.LogUtils;
import com.talbero.optimization.util.MemoryAwareOutputStream;

import ilog.cp.IloCP;
import ilog.opl.IloOplModel;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IlogUtil {

  private IlogUtil() {
  }

  public static void initIlogLibrary() throws Exception {
    LOGGER.info("Loading native library: " + ILOG_LIBRARY_TO_LOAD);

    try {
      // System.loadLibrary maps the bare name to a platform file such as liboplb.so or oplb.dll; a
      // miss is rethrown as a checked Exception.
      System.loadLibrary(ILOG_LIBRARY_TO_LOAD);
    } catch (UnsatisfiedLinkError e) {
      final String exceptionMessage = "Exception loading native library [" + ILOG_LIBRARY_TO_LOAD + "]. " +
          "Please make sure ILOG native libraries are in ClassPath!.\n" + e.getMessage();
      LOGGER.error(exceptionMessage);
      throw new Exception(exceptionMessage);
    }
  }

  // Loads the ILOG library and creates (and ends) a dummy IloCP so ILOG gets initialized in this JVM.
  public static void initIIlogAndCretaeDummyObject() throws Exception {
    initIlogLibrary();

    IloCP cp = new IloCP();
    cp.end();
  }

  /**
   * write the OPL model data file to the log file, for debug purpose
   *
   * @param inModel the OPL model
   * @param inLog   the logger
   */
  public static void writeOplToLog(@NotNull IloOplModel inModel, @Nullable Logger inLog) {
    // A null model is tolerated despite @NotNull: only a warning is logged, to the given logger or
    // else to this class's own.
    if (inModel == null) {
      (inLog == null ? LOGGER : inLog).warn("cannot write opl data to log, _model is currently null");
      return;
    }

    try {

      if (inLog == null) {
        //If no Logger was passed in,  default to the logger on this class
        inLog = LOGGER;
      }

      // The whole dump is buffered in memory behind a header line, then logged as one string, so
      // it appears as a single log entry.
      try (ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
           MemoryAwareOutputStream mos = new MemoryAwareOutputStream(baos)) {
        baos.write("writing OPL data file to log:\n".getBytes());

        inModel.printExternalData(mos);

        LogUtils.forceLogAtDebug(inLog, new String(baos.toByteArray()));
      }
    } catch (IOException e) {
      inLog.error("while writing opl data to log file", e);
    }
  }

  public static void writeOplDataFile(@NotNull IloOplModel inModel,String inTargetDirectory) {
    LogUtils.forceLogAtDebug(LOGGER, "Writing ILOG Model to OPL data file");

    if (inModel == null) {
      LOGGER.error("cannot create OPL data file, model was not provided");
      return;
    }

    if (inTargetDirectory == null) {
      LOGGER.error("cannot create OPL data file, Target Directory was not provided");
      return;
    }

    // Names carry a second-resolution timestamp, so they are distinct only down to the second.
    String oplFileName = "opl" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".dat";

    File dir = new File(inTargetDirectory);
    // Missing parent directories are created too; if that fails, the dump is skipped with only a
    // log entry.
    if(!dir.isDirectory()) {
      if(!dir.mkdirs()) {
        LOGGER.error("Directory could not be created: " + inTargetDirectory);
        return;
      }
    }

    File oplDataFile = new File(inTargetDirectory,oplFileName);
    LOGGER.debug("writing OPL data file to: "+ oplDataFile);

    // Write failures are logged by their message only and are not thrown.
    try {
      writeOplDataFile(inModel, oplDataFile);
    } catch (Exception e) {
      LOGGER.error("Exception while writing OPL data file: " + e.getMessage());
    }
  }

  public static void writeOplDataFile(@NotNull IloOplModel inModel, @NotNull File inFile) throws IOException {
    // Resources close in reverse order, so the buffer flushes into the file before the file
    // closes; an IOException propagates to the caller.
    try (FileOutputStream fos = new FileOutputStream(inFile);
         BufferedOutputStream bos = new BufferedOutputStream(fos);
         MemoryAwareOutputStream mos = new MemoryAwareOutputStream(bos)) {
      inModel.printExternalData(mos);
    }
  }

  private static final Logger LOGGER = Logger.getLogger(IlogUtil.class);

  private static final String ILOG_LIBRARY_TO_LOAD = "oplb";
}

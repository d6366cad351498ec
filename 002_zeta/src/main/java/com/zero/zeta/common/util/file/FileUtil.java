package com.zero.zeta.common.util.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FileUtil {

  private FileUtil() {}

  /**
   * <pre>
   * - checkDirectory
   * 디렉토리 존재 및 유효성 확인
   * </pre>
   * 
   * @param directory 파일 객체
   * @return
   */
  public static boolean checkDirectory(File directory) {
    // True if the directory is readable or writable; either one is enough. mkdir creates only the
    // last level, so a missing parent gives false.
    boolean result = false;
    if (directory.exists()) {
      if (directory.canRead()) result = true;
      if (directory.canWrite()) result = true;
    } else {
      if (directory.mkdir()) {
        if (directory.canRead()) result = true;
        if (directory.canWrite()) result = true;
      }
    }
    return result;
  }

  /**
   * <pre>
   * - getExistFile
   * File 생성관련 정책.
   * newFile : 기존화일이 존재할경우 화일명+ 숫자붙임.
   * ignore: 기존화일 삭제후 새로작성. 없을경우 새로생성
   * append: 이어쓰기
   * error: 기존화일이 존재할경우 Error 발생.
   * </pre>
   * 
   * @param location String
   * @param policy String
   * @return File
   * @throws IOException
   */
  public static File getExistFile(String location, String policy) throws IOException {
    File locationFile = null;
    // newFile 이경우 원형보존을 위해 확장자 위치를 기억함.
    // 동일화일명이 발생할경우 화일명_1.확장자 로 생성.
    if ("newFile".equalsIgnoreCase(policy)) {
      locationFile = new File(location);
      // Example: if "out/a.txt" exists, the loop tries "out/a_1.txt", then "out/a_2.txt", until a
      // free name is found.
      int index = location.lastIndexOf(".");
      String name = "";
      String extensionName = "";
      String fileName = location;
      if (index != -1) {
        name = fileName.substring(0, index);
        extensionName = fileName.substring(index + 1);
      } else {
        name = fileName;
      }
      int num = 1;
      /*
       * 해당경로에 동일화일명이 있을경우 해당파일명에 번호를 붙여 생성.
       */
      while (locationFile.exists()) {
        if ("".equals(extensionName.trim())) fileName = name + "_" + num;
        else fileName = name + "_" + num + "." + extensionName;
        locationFile = new File(fileName);
        num++;
      }
      // Expects location to include a directory part; getParentFile() returns null otherwise.
      locationFile.getParentFile().mkdirs();
      locationFile.createNewFile();
    } else if ("ignore".equalsIgnoreCase(policy)) {
      locationFile = new File(location);
      // An existing file is deleted and recreated empty. Parents are made only when the file was
      // missing.
      if (locationFile.exists()) locationFile.delete();
      else locationFile.getParentFile().mkdirs();

      locationFile.createNewFile();
    } else if ("append".equalsIgnoreCase(policy)) {
      locationFile = new File(location);
      if (!locationFile.exists()) {
        locationFile.getParentFile().mkdirs();
        locationFile.createNewFile();
      }
    } else if ("error".equalsIgnoreCase(policy)) {
      // The error policy never creates the file. An unrecognized policy returns null.
      locationFile = new File(location);
      if (locationFile.exists()) {
        // 덮어쓰기 방지.
        throw new IOException("File [" + location + "] is already existed");
      }
    }
    return locationFile;
  }

  /**
   * <pre>
   * - getBinaryFile
   * 바이너리 파일을 읽어들인다.
   * 바이너리 화일을 읽어들일때는 readbuff단위로 읽어들여 처리한다.
   * </pre>
   * 
   * @param filePath 파일경로
   * @param readbuff 읽을 버퍼단위
   * @return 바이너리 Array
   */
  public static byte[] getBinaryFile(String filePath, int readbuff) {
    File targetFile = new File(filePath);
    FileInputStream fis = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // Returns null when the file is missing or any read fails. readbuff only sets the chunk size;
    // the result holds the whole file.
    if (!targetFile.exists()) {
      System.out.println("FILE NOT FOUND.");
      return null;
    }

    byte[] buf = new byte[readbuff];
    byte[] binary;
    try {
      fis = new FileInputStream(targetFile);
      int read = 0;
      while ((read = fis.read(buf)) != -1) {
        bos.write(buf, 0, read);
      }
      binary = bos.toByteArray();
    } catch (FileNotFoundException e) {
      System.out.println(" File Not Found.");
      return null;
    } catch (IOException e) {
      System.out.println(" Write Error.");
      return null;
    } finally {
      try {
        if (fis != null) fis.close();
        bos.close();
      } catch (IOException e) {
        System.out.println(" Write Error.");
      }
    }

    return binary;
  }

  /**
   * <pre>
   * - readDirectory
   * 디렉토리안의 파일들을 읽어들인다.
   * </pre>
   * 
   * @param path 읽을 대상 디렉토리 경로.
   * @param filter 필터대상.
   * @param sort 정렬 유무.
   * @return
   */
  public static File[] readDirectory(String path, FilenameFilter filter, boolean sort) {
    File directory = new File(path);
    File[] files = null;
    if (directory.isDirectory()) {
      files = directory.listFiles(filter);
      // Arrays.asList wraps the array, so the sort reorders files itself; toArray then copies it.
      List fileList = Arrays.asList(files);
      if (sort) // 날짜순으로 정렬
        Collections.sort(fileList, new FileSortByDate(true));

      files = (File[]) fileList.toArray(new File[0]);
    } else {
      // Thrown when path is not a directory, including when it does not exist.
      throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\ufffd?\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd?");
    }
    return files;
  }

  /**
   * <pre>
   * - [Environment] 입력받은 경로에 INI파일이 없을경우 새로 생성.
   * Ini파일 위치를 입력받아 해당경로에 ini파일 유무에따라 소스를 수행함.
   * </pre>
   * 
   * @param absolutePath ini 절대경로
   * @return File
   * @throws IOException
   */
  public static File getFileExist(String absolutePath) throws IOException {
    // absolutePath must contain File.separator. Otherwise lastIndexOf gives -1 and substring
    // throws StringIndexOutOfBoundsException.
    int strAt = absolutePath.lastIndexOf(File.separator);
    String filePath = absolutePath.substring(0, strAt);
    File iniFile = new File(absolutePath);

    if (!iniFile.exists()) {
      File iniDir = new File(filePath);
      if (!iniDir.exists()) iniDir.mkdirs();

      iniFile.createNewFile();
    }
    return iniFile;
  }

  public static void writeToFile(File file, String message, boolean append) {
    FileWriter fw = null;
    BufferedWriter bw = null;
    PrintWriter writer = null;
    try {
      // append is also PrintWriter's autoFlush flag; the explicit flush covers false. Errors are
      // printed, not thrown.
      fw = new FileWriter(file, append);
      bw = new BufferedWriter(fw);
      writer = new PrintWriter(bw, append);
      writer.print(message);
      writer.flush();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fw != null) fw.close();
        if (bw != null) bw.close();
        if (writer != null) writer.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Overwrites the file using the platform default charset. Every error is swallowed.
   */
  public static void writeToFile(File file, String message) {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      fos.write(message.getBytes());
      fos.flush();
    } catch (FileNotFoundException e) {
    } catch (IOException e) {
    } finally {
      try {
        if (fos != null) fos.close();
      } catch (IOException e) {
      }
    }

  }

  /**
   * <pre>
   * - deleteAll
   * 해당디렉토리 및 파일 삭제 처리.
   * </pre>
   * 
   * @param targetFile 대상화일
   * @throws IOException
   */
  public static void deleteAll(File targetFile) throws IOException {
    deleteAll(targetFile, true);
  }

  /**
   * <pre>
   * - deleteAll
   * 해당디렉토리 및 파일 삭제 처리.
   * </pre>
   * 
   * @param targetFile 대상화일
   * @param deleteSelf 자신도 삭제 처리 유무.
   * @throws IOException
   */
  public static void deleteAll(File targetFile, boolean deleteSelf) throws IOException {
    // Depth-first. For a plain file, listFiles returns null, so only the file itself is deleted.
    // delete() results are not checked, so leftovers raise no exception.
    File[] fileList = targetFile.listFiles();
    if (fileList != null) {
      for (int i = 0; i < fileList.length; i++) {
        if (!fileList[i].exists()) continue;
        // 디렉토리 객체라면
        if (fileList[i].isDirectory()) {
          // 재귀 호출 하도록한다.
          deleteAll(fileList[i], true);
        } else {
          fileList[i].delete();
        }
      }
    }

    if (deleteSelf) {
      targetFile.delete();
    }
  }

  /**
   * <pre>
   * - moveFile
   * 파일 이동.
   * 파일복사,삭제 한다.
   * </pre>
   * 
   * @param sourceFile 대상화일.
   * @param targetFile 타겟화일.
   * @throws IOException
   */
  public static void moveFile(File sourceFile, File targetFile) throws IOException {
    // Move is copy then delete; if the copy throws, the source stays.
    int buffSize = 2048;
    copyFile(sourceFile, targetFile, buffSize);
    deleteAll(sourceFile);
  }
  
  /**
   * Static state: one lock at a time for the whole process. releaseLockFile ignores its argument
   * and releases whatever is held.
   */
  private static boolean fileLockActivate			= false;
  private static RandomAccessFile raf  				= null;
  private static FileChannel channel				= null;
  private static FileLock lock 						= null;
  
  public static boolean tryLockFile(File file) throws IOException {
	  boolean result	= false;
	  // Mode "rw" creates the file if it does not exist.
	  raf	= new RandomAccessFile(file, "rw");
	  channel = raf.getChannel();
	  // Returns null when another process holds the lock. An overlapping lock in this JVM throws
	  // OverlappingFileLockException instead.
	  lock = channel.tryLock();	
	  if(lock == null){
		  throw new IOException(" File [" + file.getAbsolutePath() + "] is Already Locked");
	  }
	  if(lock.isValid()){
		  result			= true;
		  fileLockActivate	= true;
	  }else{
		  throw new IOException(" File [" + file.getAbsolutePath() + "] is Already Locked");
	  }
	  return result;
  }
  
  public static void releaseLockFile(File file){
	  if(fileLockActivate){
		  if(lock != null){
			  try {
				lock.release();
			} catch (IOException e) {
				// ignore
			}
		  }
		  if(channel != null){
			  try {
				channel.close();
			} catch (IOException e) {
				// ignore
			}
		  }
		  if(raf != null){
			  try {
				raf.close();
			} catch (IOException e) {
				// ignore
			}
		  }
	  }
  }

  /**
   * <pre>
   * - moveFile
   * 파일 이동.
   * 파일복사,삭제 한다.
   * </pre>
   * 
   * @param sourceFile 대상화일.
   * @param targetFile 타겟화일.
   * @param buffSize 버퍼사이즈.
   * @throws IOException
   */
  public static void moveFile(File sourceFile, File targetFile, int buffSize) throws IOException {
    copyFile(sourceFile, targetFile, buffSize);
    deleteAll(sourceFile);
    
  }
  
  public static void moveFileNative(String sourceFilePath, String targetFilePath){
	  try {
		  // Runs the external mv command, so it must be on the PATH. Only stderr is read and
		  // echoed; the exit status is not checked.
		  String[] cmd = {"mv", sourceFilePath, targetFilePath};
		  Process p = Runtime.getRuntime().exec(cmd);
		  BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		 
		  String s = null;
      while ((s = stdError.readLine()) != null) {
        System.out.println(s);
      }

		} catch (IOException e) {
		  e.printStackTrace();
		}
  }
  
  
  /**
   * <pre>
   * - moveDirectory
   * 디렉토리 이동.
   * 하위 전체 파일 복사삭제.
   * </pre>
   * 
   * @param sourceDirectory 대상 디렉토리
   * @param targetDirectory 타겟 디렉토리
   * @param buffSize 버퍼사이즈
   * @throws IOException
   */
  public static void moveDirectory(File sourceDirectory, File targetDirectory, int buffSize)
      throws IOException {
    copyDirectory(sourceDirectory, targetDirectory, buffSize);
    deleteAll(sourceDirectory);
  }

  /**
   * <pre>
   * - copyFile
   * 파일카피 . 이력을 기억하지는 않는다..
   * </pre>
   * 
   * @param sourceFile 대상화일.
   * @param targetFile 타겟화일.
   * @throws IOException
   */
  public static void copyFile(File sourceFile, File targetFile) throws IOException {
    int buffSize = 2048;
    copyFile(sourceFile, targetFile, buffSize);
  }

  /**
   * <pre>
   * - copyFile
   * 파일카피 . 이력을 기억하지는 않는다..
   * </pre>
   * 
   * @param sourceFile 대상화일.
   * @param targetFile 타겟화일.
   * @param buffSize 버퍼사이즈.
   * @throws IOException
   */
  public static void copyFile(File sourceFile, File targetFile, int buffSize) throws IOException {
    // A missing source returns without error.
    if (!sourceFile.exists()) { return; }

    FileLock lock = null;
    FileOutputStream fos = null;
    FileInputStream fis = null;
    try {
      // The target and its parents are created before the directory check. A directory source
      // therefore still leaves an empty target file.
      if (!targetFile.exists()) {
        File parentFile = new File(targetFile.getParent());
        if (!parentFile.exists()) {
          parentFile.mkdirs();
        }
        targetFile.createNewFile();
      }

      if (!sourceFile.isDirectory()) {
        // Opening truncates the target. tryLock may return null if another process holds a lock,
        // and the copy goes ahead anyway.
        fos = new FileOutputStream(targetFile);
        lock = fos.getChannel().tryLock();
        // 데이터 읽기.
        if (sourceFile.canRead()) {
          boolean otherProcUsed = true;
          // Retries every second while opening the source throws FileNotFoundException, with no
          // limit on retries.
          do {
            try {
              fis = new FileInputStream(sourceFile);
              otherProcUsed = false;
            } catch (FileNotFoundException ex) {
              otherProcUsed = true;
              try {
                Thread.sleep(1000);
              } catch (InterruptedException interruptedEx) {
                // ignore
              }
            }

          } while (otherProcUsed);
        } else {
          fis = new FileInputStream(sourceFile);
        }

        byte[] buff = new byte[buffSize];
        int cnt;
        while ((cnt = fis.read(buff)) != -1) {
          fos.write(buff, 0, cnt);
        }
        fos.flush();
        
      } else {
        System.out.println(" Not a File.");
      }
    }finally{
        // The lock is released before its channel's stream is closed.
        if (lock != null) lock.release();
        if (fis != null) fis.close();
        if (fos != null) fos.close();
      }
  }

  /**
   * <pre>
   * - copyDirectory
   * 디렉토리 카피.
   * </pre>
   * 
   * @param sourceDirectory 대상 디렉토리
   * @param targetDirectory 타겟 디렉토리
   * @param buffSize 버퍼 사이즈
   * @throws IOException
   */
  public static void copyDirectory(File sourceDirectory, File targetDirectory, int buffSize) throws IOException {
    // Subdirectories are copied recursively. Entries that are neither file nor directory are
    // skipped.
    if (!sourceDirectory.exists()) { return; }
    if (!targetDirectory.exists()) {
      targetDirectory.mkdirs();
    }
    File[] targetFiles = sourceDirectory.listFiles();
    for (int i = 0; i < targetFiles.length; i++) {
      if (targetFiles[i].isDirectory()) {
        copyDirectory(targetFiles[i], new File(targetDirectory + File.separator
            + targetFiles[i].getName()), buffSize);
      } else if (targetFiles[i].isFile()) {
        try {
          copyFile(targetFiles[i], new File(targetDirectory + File.separator
              + targetFiles[i].getName()), buffSize);
        } catch (IOException e) {
          throw e;
        }
      }
    }
  }
  
  /**
   * <pre>
   * - isLock
   * </pre>
   * 
   * @param file
   * @return
   */
  public static FileLockResult isLock(File file) throws IOException{
	  // Reports locked when opening or reading the first 4 bytes throws IOException; the exception
	  // goes into the result. A missing file counts as locked, an empty file as unlocked.
	  boolean result		= false;
	  Exception exception	= null;
	  FileInputStream fis	= null;
	  byte[] byteArray		= new byte[4];
	  try{
		  fis = new FileInputStream(file);
		  fis.read(byteArray);
	  }catch(IOException e){
		  result		= true;
		  exception		= e;
	  }finally{
		  if(fis != null){
			  try {
				fis.close();
			} catch (IOException e) {
				throw e;
			}
		  }
	  }
	  return new FileLockResult(result, exception);
  }
}

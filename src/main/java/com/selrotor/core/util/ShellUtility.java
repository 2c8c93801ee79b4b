/*
 * Runs one long-lived child process through Runtime.exec and talks to it over its standard input
 * and output. start creates the process, wraps its streams and sets running. run writes a command
 * and a follow-up line to the child, then collects output lines until the stream ends or a marker
 * line appears. stop writes a final string, destroys the process and clears the fields. Calls must
 * go start, then any number of run calls, then stop; all of them share the instance fields.
 */
package com.selrotor.core.util;

import android.os.Looper;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShellUtility{
  /*Private Class Members*/
  private static int rollingCounter = 0;
  private static int pendingCounter;
  private static long decodeKey;
  private static char[] decodeTable;

  /**
   * start sets these three together and stop clears them together; run uses commandWriter and
   * outputReader without null checks and relies on the running flag instead.
   */
  private Process process=null;
  private DataOutputStream commandWriter=null;
  private BufferedReader outputReader=null;

  /**
   * Set true in start only after the process and both streams exist, and set false as the first
   * instance change in stop.
   */
  private boolean running;

  static {
    pendingCounter = 1;
    decodeKey = 4385569092766951916L;
    decodeTable = new char[]{};
    new Logger();
    int counter = rollingCounter + 111;
    pendingCounter = counter % 128;
    if (counter % 2 == 0) {
      ((Object) null).hashCode();
    }
  }

  /*Constructor*/
  public ShellUtility(){};

  /*Methods*/
  public void start() throws IOException{
    try {
      this.process=Runtime.getRuntime().exec(decode(0,'\0',2).intern(), null);
      this.commandWriter=new DataOutputStream(this.process.getOutputStream());
      this.outputReader=new BufferedReader(new InputStreamReader(this.process.getInputStream()));
      this.running=true;
    } catch (IOException e) {
      // Destroys any process already created, clears the field and rethrows, so running stays
      // false and the caller sees the failure.
      if(this.process != null){
        this.process.destroy();
        int counter = rollingCounter + 75;
        pendingCounter = counter % 128;
        if (counter % 2 == 0){
          ((Object) null).hashCode();
        }
      }
      
      this.process=null;
      throw e;
    }
  }

  public void stop() {
    int counter = pendingCounter + 75;
    rollingCounter = counter % 128;
    this.running = false;
    // Sends a string to the child before destroying it. A write failure goes to
    // CaughtExceptionManager, and teardown continues.
    if(commandWriter != null){
      int writeCounter = pendingCounter + 3;
      rollingCounter = writeCounter % 128;
      try {
        if (writeCounter % 2 == 0) {
          this.commandWriter.write((decode(2,'\0',6).intern()).getBytes(decode(8,'\0',5).intern()));
          this.commandWriter.flush();
        } else {
          this.commandWriter.write((decode(2,'\0',6).intern()).getBytes(decode(8,'\0',5).intern()));
          this.commandWriter.flush();
          ((Object) null).hashCode();
        }
        int doneCounter = rollingCounter + 57;
        pendingCounter = doneCounter % 128;
      } catch (IOException e) {
        CaughtExceptionManager.handleException(e);
      }
    }
    
    // Destroying and nulling happen whatever the write did, so stop can be called again. After
    // stop, run throws IllegalStateException until start is called.
    if (this.process != null) {
      this.process.destroy();
    }
    this.process=null;
    this.outputReader=null;
    this.commandWriter=null;
  }

  public List<String> run(String command) throws IOException, IllegalAccessException{
    // run throws IllegalStateException when start has not succeeded, and IllegalAccessException on
    // the main looper thread, because the read loop below blocks.
    if(!this.running){
      throw new IllegalStateException();
    } if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      throw new IllegalAccessException();
    }
    long currentTimeMillis = System.currentTimeMillis();
    String startMessage = decode(13,'\0',35).intern();
    List<String> results = Collections.synchronizedList(new ArrayList<String>());
    try {
      // The command gets a decoded suffix, then a second decoded line follows; both are encoded
      // with the same decoded charset name.
      this.commandWriter.write((command+(decode(48,'\u83eb',1).intern())).getBytes(decode(8,'\0',5).intern()));
      this.commandWriter.flush();
      this.commandWriter.write((decode(49,'\0',17).intern()).getBytes(decode(8,'\0',5).intern()));
      this.commandWriter.flush();
    } catch (IOException e) {
      String message = e.getMessage();
      // Only a write error whose message contains a decoded substring is swallowed, and reading
      // still proceeds. Any other error is rethrown.
      if(message != null && message.contains(decode(66,'\ub59e',5).intern())){
        CaughtExceptionManager.handleException(e);
        String errorMessage= decode(71,'\0',22).intern();
      }else{
        throw e;
      }
    }

    try {
      // Lines are added in order until readLine returns null or a line equals the decoded marker,
      // which is not added. If the child never prints it and keeps output open, this blocks.
      while (true) {
        String line = outputReader.readLine();
        if (line == null) {
          break;
        }
        int counter = pendingCounter + 63;
        rollingCounter = counter % 128;
        if (counter % 2 != 0) {
          boolean isEndMarker = line.equals(decode(93,'\0',9).intern());
          ((Object) null).hashCode();
          if (isEndMarker) {
            break;
          }
        } else if (line.equals(decode(93,'\0',9).intern())) {
          break;
        }
        results.add(line);
        int addCounter = rollingCounter + 89;
        pendingCounter = addCounter % 128;
        if (addCounter % 2 == 0) {
          int j = 53 / 0;
        }
      }
      int endCounter = rollingCounter + 99;
      pendingCounter = endCounter % 128;
      if (endCounter % 2 == 0) {
        int length = ((Object[]) null).length;
      }
    } catch (IOException e) {
      // A read failure is reported and rethrown, and the partial results are discarded.
      CaughtExceptionManager.handleException(e);
      String errorMessage= decode(102,'\u045d',21).intern();
      throw e;
    }
    String timingMessage = decode(123,'\u2d01',39).intern();
    Object[] arguments = new Object[1];
    arguments[0]= String.valueOf(System.currentTimeMillis()-(currentTimeMillis));
    return results;
  }

  /* Decodes an obfuscated string from the decode table */
  private static String decode(int fromIndex, char toIndex, int length) {
    int counter = rollingCounter + 85;
    pendingCounter = counter % 128;
    char[] chars = new char[length];
    int i = counter % 2 == 0 ? 1 : 0;
    while (i < length) {
      // Each output char is the table entry at fromIndex + i, XORed with i times decodeKey and
      // with toIndex, then truncated to 16 bits.
      chars[i] = (char) (int) (decodeTable[fromIndex + i] ^ i * decodeKey ^ toIndex);
      i++;
    }
    String obj = new String(chars);
    int next = pendingCounter + 25;
    rollingCounter = next % 128;
    return obj;
  }
}

/*
 * Keeps one long-lived sh or su process and runs commands through its stdin, reading results from
 * stdout and stderr. open first probes the shell by starting it and sending exit; only a zero exit
 * status leads to a second, persistent process. execute writes the command followed by an echo of
 * a marker line carrying $?, then polls stdout until that marker arrives or the time budget runs
 * out, and finally appends any pending stderr lines. open and execute are synchronized on the
 * instance; close ends the process and drops the streams, so isOpen reports false.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class RootShell {
   /**
    * A single newline byte, written while waiting when stdout has nothing ready.
    */
   public static final byte[] NEWLINE_BYTES = new byte[]{(byte)10};
   public String label;
   public BufferedReader stdoutReader;
   public OutputStream stdin;
   public BufferedReader stderrReader;
   public DebugProcess process;
   /**
    * True while execute runs; cleared at its normal end and before the time-out exception is
    * thrown.
    */
   public boolean busy;
   /**
    * Status of the last execute: the number parsed from the marker, 0 when the marker arrives
    * before any output line, or -1 after the time budget runs out.
    */
   public int exitStatus;

   /**
    * Terminates the process, if any, and clears every stream reference; a second call finds no
    * process and only clears the already-null streams.
    */
   public void close() {
      if(this.process != null) {
         this.process.terminate();
         this.process = null;
      }

      this.stdin = null;
      this.stdoutReader = null;
      this.stderrReader = null;
   }

   /**
    * Open only means a process reference is held; whether that process is still alive isn't
    * checked.
    */
   public boolean isOpen() {
      boolean open;
      if(this.process != null) {
         open = true;
      } else {
         open = false;
      }

      return open;
   }

   /**
    * When a process is already held, nothing changes (not even label) and the result is true.
    * Otherwise the shell is started under label, and the result says whether it ended up open.
    */
   public synchronized boolean open(String label, boolean root) {
      if(!this.isOpen()) {
         this.label = label;
         try {
            String shell;
            if(root) {
               shell = "su";
            } else {
               shell = "sh";
            }

            // A missing binary leaves the shell closed, so open returns false.
            String path = CompatUtils.findBinary(shell);
            if(path != null) {
               this.stdin = (this.process = FileFactory.execShell(path)).stdin;
               // The probe shell only gets exit, so its exit code shows whether the shell could
               // start at all; for su, code 1 is logged as refused access.
               this.writeCommand("exit\n");
               this.stdin.flush();
               int exitCode = this.process.waitForExit();
               if(exitCode != 0) {
                  if(exitCode == 1) {
                     Log.w("3c.lib", shell + " access refused!");
                  } else if(root) {
                     Log.w("3c.lib", "Non-rooted device!");
                  }

                  this.close();
                  this.process = null;
               } else {
                  // The probe succeeded, start the shell that stays open.
                  this.stdin = (this.process = FileFactory.execShell(path)).stdin;
                  String prefix;
                  if(root) {
                     prefix = "SU ";
                  } else {
                     prefix = "";
                  }

                  Log.v("3c.lib", "Starting new " + prefix + "shell");
                  // The readers wrap the persistent process's streams, which execute later reads
                  // without null checks.
                  this.stdoutReader = new BufferedReader(new InputStreamReader(this.process.stdout), 2048);
                  this.stderrReader = new BufferedReader(new InputStreamReader(this.process.stderr), 128);
                  Log.i("3c.lib", "Loaded " + shell + " shell " + this.isOpen());
               }
            } else {
               Log.w("3c.lib", shell + " binary not found, non-rooted device!");
            }
         } catch (Exception e) {
            String kind;
            if(root) {
               kind = "root";
            } else {
               kind = "user";
            }

            Log.e("3c.lib", "Cannot start " + kind + " shell!", e);
            this.close();
         }
      }

      return this.isOpen();
   }

/**
 * Writes the string's bytes in the platform default charset and flushes. Callers must include the
 * newline. Without stdin nothing is written and no error is raised.
 */
public void writeCommand(String cmd) throws IOException {
      if(this.stdin != null) {
         this.stdin.write(cmd.getBytes());
         this.stdin.flush();
      }

   }

   /**
    * Requires a successful open, since both readers are used without checks. A positive timeout
    * throws when it runs out. A negative one uses its magnitude but returns normally with status
    * -1. A timeout of 0 waits until the marker arrives. Output lines are appended to the caller's
    * list.
    */
   public synchronized void execute(String command, ArrayList<String> output, int timeout, boolean debug, ShellRunner.Listener listener) throws Exception {
      this.busy = true;
      if(command != null) {
         this.writeCommand(command);
      }

      // A newline comes before the marker so that it starts its own line even when the command's
      // output lacks a final newline. $? expands to the command's exit status, e.g. SU_SHELL_OK:1.
      this.writeCommand("echo \"\nSU_SHELL_OK:$?\"\n");
      if(this.stdin != null) {
         this.stdin.flush();
      }

      int remaining;
      if(timeout < 0) {
         remaining = -timeout;
      } else {
         remaining = timeout;
      }

      // Each idle pass sleeps 100 ms and, with a nonzero timeout, takes 100 from the budget. For
      // example, timeout 1000 reaches 0 after 10 passes and falls below 0 on the 11th, about 1.1 s
      // in all.
      while(remaining >= 0) {
         if(!this.stdoutReader.ready()) {
            // The newline is sent when no command was given or some output has already been read.
            if(command == null || output.size() != 0) {
               this.stdin.write(NEWLINE_BYTES, 0, 1);
            }

            SystemClock.sleep(100L);
            if(timeout != 0) {
               remaining -= 100;
            }
         } else {
            String line = this.stdoutReader.readLine();
            // "SU_SHELL_OK:" is 12 characters, so only a longer line carries a status; a line with
            // just the prefix is kept as ordinary output.
            if(!line.startsWith("SU_SHELL_OK") || line.length() <= 12) {
               // Output of commands containing " dummy" is never logged.
               if(debug && (command == null || !command.contains(" dummy"))) {
                  Log.d("3c.lib", "out:" + line);
               }

               output.add(line);
            } else {
               if(output.size() <= 0) {
                  this.exitStatus = 0;
               } else {
                  // The text after the 12-character prefix is parsed, e.g. "SU_SHELL_OK:127" gives
                  // 127.
                  String statusText = line.substring(12);
                  this.exitStatus = Integer.parseInt(statusText);
                  if(debug) {
                     Log.d("3c.lib", "status:" + this.exitStatus);
                  }
               }
               break;
            }
         }
      }

      if(remaining < 0) {
         this.exitStatus = -1;
         if(timeout > 0) {
            // The caller closes the shell on this exception, so its unread marker is dropped.
            this.busy = false;
            throw new IOException("Time-out");
         }
      }

      // Removes one trailing empty line, such as the one left by the newline printed before the
      // marker.
      if(output.size() != 0 && output.get(output.size() - 1).equals("")) {
         output.remove(output.size() - 1);
      }

      // Only stderr lines that are already ready are read, non-empty ones go after the stdout
      // lines, and nothing waits for late errors.
      while(this.stderrReader.ready()) {
         String errorLine = this.stderrReader.readLine();
         if(errorLine != null && errorLine.length() != 0) {
            output.add(errorLine);
            if(debug) {
               Log.d("3c.lib", "err:" + errorLine);
            }
         }
      }

      this.busy = false;
   }
}

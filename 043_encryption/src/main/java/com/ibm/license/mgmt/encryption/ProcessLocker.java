package com.ibm.license.mgmt.encryption;

import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/*
 * Class that engages file locks used to sync the encryption engine
 * initialization between processes.
 */
public class ProcessLocker {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
    private final static String LOCK_FILE_NAME = ".lock";

    /**
     * Does not block. Returns a LockId only for a held, valid lock. On any failure it closes what
     * it opened, leaves the lock file to its holder and throws InitializationException. Pass the
     * result to dismiss.
     */
    public static LockId engage(String lockDir) throws InitializationException{
        File lockFile = new File(lockDir, LOCK_FILE_NAME);         
        FileOutputStream fis = null;
        FileChannel fch = null;
        FileLock flck = null;
        try{                          
            // Creates or truncates the lock file, and fails if lockDir does not exist.
            fis = new FileOutputStream(lockFile);
            fch = fis.getChannel();
            // Returns null when another process holds the lock. Throws
            // OverlappingFileLockException, caught below, if this JVM already holds it.
            flck = fch.tryLock();                
        }catch(Exception e){
            try{
                if(fch != null){
                    fch.close();
                }
                if(fis != null){
                    fis.close();
                }
            }catch(Exception e1){    
                // Reports both the original failure and the cleanup failure.
                throw new InitializationException(e.getMessage() + " . Plus: "
                        + e1.getMessage());
            }
            throw new InitializationException(e.getMessage());
        }
        if(flck == null){
            try{
                fch.close();
                fis.close();
            }catch(Exception e2){
                throw new InitializationException("Could not catch the lock." 
                        + " Plus: " + e2.getMessage());
            }
            throw new InitializationException("Could not catch the lock."); 
        }                   
        else{                  
            if(flck.isValid()){      
                // Removes the file if the JVM exits before dismiss is called.
                lockFile.deleteOnExit();
                return new LockId(lockFile, fis, fch, flck);
            }
            else{
                try{
                    flck.release();
                    fch.close();
                    fis.close();
                    lockFile.delete();
                }catch(Exception e3){
                    throw new InitializationException("The lock was " + 
                            "unexpectedly found invalid." + " Plus: " + 
                            e3.getMessage()); 
                }
                throw new InitializationException("The lock was unexpectedly found invalid.");
            }
        }
    }
    
    
    public static void dismiss(LockId lockid) throws IOException{
        // The lock is released before its channel is closed, and the file is deleted last.
        lockid.lockRef.release();
        lockid.channelRef.close();
        lockid.fis.close();
        lockid.lockFile.delete();        
    }
    
    
    /**
     * Identifies the respective lock file used, the corresponding
     * file output stream (to the lock file), the file channel extracted
     * from the file output stream (sync point candidate) and the
     * file lock object, corresponding originally to a try to lock the
     * candidate sync point.-
     */
    public static class LockId{
        private File lockFile;
        private FileOutputStream fis;
        private FileChannel channelRef;
        private FileLock lockRef;

        LockId(File f, FileOutputStream fs, FileChannel ch, FileLock fl){
            lockFile = f;
            fis = fs;
            channelRef = ch;
            lockRef = fl;
        }

        /**
         * False once dismiss has released the lock or the channel has been closed.
         */
        public boolean isBusy(){
            return lockRef.isValid();
        }

    }

}

/*
 * Reads and writes text files as whole arrays of lines, using the platform default charset. Every
 * edit reads the entire file with readAllLines, changes the lines in an ArrayList and rewrites the
 * file through writeAllLines, so appending or deleting one line costs a full read and rewrite.
 * convertTo turns the untyped lists back into String arrays between steps.
 */
package TalvaTra;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class JDataHelper {
    
    /**
     * Builds each string with toString, so a null element throws NullPointerException; an empty
     * array gives an empty array.
     */
    public static String[] convertTo(Object[] objteam){
        String[] returns=new String[objteam.length];
        for(int k=0;k<objteam.length;k++){
            returns[k]=objteam[k].toString();
        }
        return returns;
    }
    
    public static void writeAllLines(String savepath,ArrayList contents) throws Exception{
        writeAllLines(savepath,convertTo(contents.toArray()));
    }
    
    /**
     * Truncates any existing file, then writes each element followed by \n, so the file ends with
     * a newline; a null element is written as the text null.
     */
    public static void writeAllLines(String savepath,String[] content) throws Exception{
        if(savepath!=null&&content!=null){
            FileOutputStream fosm=new FileOutputStream(savepath);
            BufferedWriter bwm=new BufferedWriter(new OutputStreamWriter(fosm));
            try{
                for(int i=0;i<content.length;i++){
                    bwm.write(content[i]+"\n");
                }
            }finally{
                bwm.close();
                fosm.close();
            }
        }else{
            throw new Exception("savepath or conent is null!");
        }
    }
    
    /**
     * readLine drops line terminators, so an empty file gives an empty array and a missing file
     * throws; on failure the stream is closed before the exception is rethrown.
     */
    public static String[] readAllLines(String loadpath) throws Exception{
        FileInputStream fis=null;
        try{
            ArrayList returndata=new ArrayList();
            fis=new FileInputStream(loadpath);
            BufferedReader br=new BufferedReader(new InputStreamReader(fis));
            String nowline=br.readLine();
            while( nowline!=null){
                returndata.add(nowline);
                nowline=br.readLine();
            }
            br.close();
            fis.close();
            return convertTo(returndata.toArray());
        }catch(Exception ex){
            if(fis!=null){
                fis.close();
            }
            throw ex;
        }
    }
    
    /**
     * Reads to end of stream, then closing the reader also closes the caller's stream.
     */
    public static String[] readFromInputStream(InputStream stream) throws Exception{
        try{
            ArrayList al=new ArrayList();
            BufferedReader br=new BufferedReader(new InputStreamReader(stream));
            String nowline=br.readLine();
            while( nowline!=null){
                al.add(nowline);
                nowline=br.readLine();
            }
            br.close();
            return JDataHelper.convertTo(al.toArray());
        }catch(Exception ex){
            throw ex;
        }
    }
    
    /**
     * The file must already exist, and rewriting normalizes endings: a file holding a\r\nb becomes
     * a\nb\nc\n after appending c.
     */
    public static void appendLineToFileEnd(String filepath,String str) throws Exception{
        String[] contents=readAllLines(filepath);
        ArrayList al=new ArrayList();
        if(contents!=null){
            for(int i=0;i<contents.length;i++){
                al.add(contents[i]);
            }
        }
        al.add(str);
        writeAllLines(filepath,convertTo(al.toArray()));
    }
    
    /**
     * Removes rowcount lines from 0-based rowstart; when rowstart+rowcount exceeds the line count
     * the file is left unchanged and no error is raised.
     */
    public static void deleteLineFromFile(String filepath,int rowstart,int rowcount) throws Exception{
        String[] contents=readAllLines(filepath);
        if(contents!=null&&contents.length>=rowstart+rowcount){
            ArrayList al=new ArrayList();
            for(int i=0;i<contents.length;i++){
                al.add(contents[i]);
            }
            for(int k=0;k<rowcount;k++){
                // Each removal shifts later lines down, so the same index is removed again:
                // [a,b,c,d] with rowstart 1 and rowcount 2 gives [a,c,d], then [a,d].
                al.remove(rowstart);
            }
            writeAllLines(filepath,convertTo(al.toArray()));
            
        }
    }
}

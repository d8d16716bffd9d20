package com.wellevik.TransportApp.logging;

import android.text.format.Time;

import com.wellevik.TransportApp.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class LogFile {

    /**
     * Appends one line for the event to this week's log file, creating the folders and the file
     * first if needed. Returns false instead of throwing when the write fails.
     */
    public static boolean InsertToLogFile(EntryEvent event) {
        BufferedWriter writer = null;
        try {
            // This must run before the writer opens, because the header row is only added when
            // this call creates the file.
            File logFile = CreateLogFile();

            //BufferedWriter for performance, true to set append to file flag
            writer = new BufferedWriter(new FileWriter(logFile, true));
            writer.append(event.toString());
            writer.newLine();

            writer.flush();
            writer.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * inserts the column headers to a file that status is to be saved in
     */
    private static boolean InsertHeaderRow(File logFile) {
        BufferedWriter writer = null;
        try {
            //BufferedWriter for performance, true to set append to file flag
            writer = new BufferedWriter(new FileWriter(logFile, true));
            writer.append("ActionType : What : Id/Name : Message : UserId : Date");
            writer.newLine();

            writer.flush();
            writer.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates a logfile (if not already created)
     * @return a files located in a specific folder that is specified in Utils.class
     */
    private static File CreateLogFile(){
        // The file name is just the week number. For example, week 9 goes to Logs/<year>/9, so
        // each week starts a new file inside its year folder.
        Time now = new Time();
        now.setToNow();
        String weekNumber=Integer.toString(now.getWeekNumber());

        String path=getLogFolder()+ File.separator+weekNumber;
        File logFile =new File(path);
        // If createNewFile fails, the error is printed and the same File is still returned.
        if(!logFile.exists()){
            try{
                logFile.createNewFile();
                InsertHeaderRow(logFile);
            }catch (IOException ex){
                ex.printStackTrace();
            }
        }
        return logFile;
    }

    private static String getLogFolder() {
        return  CreateYearFolder();
    }

    /**
     * Check if folder with year already exists. If not, then create.
     */
    private static String CreateYearFolder(){
        // The year folder is created once and reused for every week file of that year.
        String year= Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
        String path=CreateLogFolder()+File.separator+year;
        File logFolder = new File(path);

        if(!logFolder.exists()){
            logFolder.mkdirs();
        }
        return logFolder.getPath();
    }

    /**
     * Checks if a folder for logs exists. If not, then created.
     */
    private static String CreateLogFolder(){
        // The root log folder sits under the application folder from Utils. mkdirs also creates
        // any missing parent folders.
        String path= Utils.getApplicationFolder() +File.separator+"Logs";
        File logFolder = new File(path);

        if(!logFolder.exists()){
            logFolder.mkdirs();
        }
        return logFolder.getPath();
    }
}

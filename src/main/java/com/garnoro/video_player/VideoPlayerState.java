/*
 * Holds one video's file name, current play time, a start and stop range and a hint text; duration
 * and validity come from the range.
 */
package com.garnoro.video_player;

public class VideoPlayerState {

    private String filename;//file name
    private int currentTime = 0;//video current play time
    private int start = 0;//start cursor
    private int stop = 0;//end cursor
    private String messageText;// hint shown

    public int getCurrentTime() {
        return currentTime;
    }

    /**
     * Example: start 1000, stop 5000 gives 4000; if stop is below start the result is negative,
     * and isValid returns false.
     */
    public int getDuration() {
        return stop - start;
    }

    public String getFilename() {
        return filename;
    }

    public String getMessageText() {
        return messageText;
    }

    public int getStart() {
        return start;
    }

    public int getStop() {
        return stop;
    }

    public boolean isValid() {
        return stop > start;
    }

    /**
     * Clears only the range; the file name, current time and hint text stay.
     */
    public void reset() {
        start = stop = 0;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }
}

/*
 * Room maps each Phrase to one row of phrase_table and assigns its id when the row is inserted.
 */
package com.david.morsetranslator.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved phrase: its text, its Morse code and the time it was saved as "HH:mm dd-MM-yyyy".
 */
@Entity(tableName = "phrase_table")
public class Phrase {
    /**
     * Left at 0 by the constructor. With autoGenerate, Room treats 0 as unset, assigns the next id
     * on insert, and writes ids back through setId when it reads rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String text;
    private String code;
    private String time;

    public Phrase(String text, String code, String time) {
        this.text = text;
        this.code = code;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }

    public String getTime() {
        return time;
    }
}

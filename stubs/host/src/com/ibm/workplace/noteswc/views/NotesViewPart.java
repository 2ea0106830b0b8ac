/* Stand-in for the Notes client's Notes view part, the base of views that find their own context. */
package com.ibm.workplace.noteswc.views;

public class NotesViewPart extends NotesView {
}

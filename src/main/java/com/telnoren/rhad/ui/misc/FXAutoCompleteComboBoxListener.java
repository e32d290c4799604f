/*
 * Adds type-ahead filtering to a JavaFX ComboBox. A copy of the box's items, taken at construction
 * and replaceable through replaceOriginalItems, serves as the master list. On each key release the
 * handler keeps the master items that the comparator matches against the editor text and sets them
 * as the box's items. It then restores the caret and shows the popup if anything matched. Each key
 * press first hides the popup, so it reopens with the new matches. When custom input is not
 * allowed, typed text with no selection is cleared when the editor's focus property is
 * invalidated.
 */
package com.telnoren.rhad.ui.misc;

import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyEvent;

public class FXAutoCompleteComboBoxListener<T> {
    private final ComboBox<T> mComboBox;
    private ObservableList<T> mOriginalData;
    private final AutoCompleteComparator mComparator;

    public FXAutoCompleteComboBoxListener(ComboBox<T> comboBox, AutoCompleteComparator comparator, boolean allowCustomInput) {
        mComboBox = comboBox;
        mOriginalData = FXCollections.observableArrayList();
        // Only this snapshot is searched. Items added to the box later are not matched unless they
        // are passed to replaceOriginalItems.
        mComboBox.getItems().forEach(item -> mOriginalData.add(item));
        mComparator = comparator;
        setupComboBox(mComboBox, allowCustomInput);
    }

    public FXAutoCompleteComboBoxListener(ComboBox<T> comboBox, boolean allowCustomInput) {
        this(comboBox, createDefaultAutoCompleteComparator(), allowCustomInput);
    }

    // FIXME remove the raw type
    private void setupComboBox(ComboBox comboBox, boolean allowCustomInput) {
        comboBox.setEditable(true);
        mComboBox.setVisibleRowCount(12);
        comboBox.addEventHandler(KeyEvent.KEY_RELEASED, new AutoCompleteKeyReleasedEventHandler());
        comboBox.addEventHandler(KeyEvent.KEY_PRESSED, keyEvent -> comboBox.hide());
        if (!allowCustomInput) {
            comboBox.getEditor().focusedProperty().addListener((InvalidationListener) obs -> {
                if (comboBox.getSelectionModel().getSelectedIndex() < 0) {
                    comboBox.getEditor().setText(null);
                }
            });
        }
    }

    /**
     * The box's shown items stay unchanged until the next key release that filters.
     */
    public synchronized void replaceOriginalItems(List<T> newData) {
        mOriginalData.clear();
        mOriginalData.addAll(newData);
    }

    public T getValue() {
        // The index refers to the current filtered items, so the item is read from the box rather
        // than from the master list.
        int index = mComboBox.getSelectionModel().getSelectedIndex();
        if (index < 0) {
            return null;
        } else {
            return mComboBox.getItems().get(index);
        }
    }

    public interface AutoCompleteComparator<T> {
        boolean matches(String typedText, T objectToCompare);
    }

    public static AutoCompleteComparator createDefaultAutoCompleteComparator() {
        // Case-insensitive substring match on toString(): typing "ab" matches an item shown as
        // "Lab Device".
        return (typedText, lineItem) ->
                lineItem.toString().toLowerCase().contains(typedText.toLowerCase());
    }

    private class AutoCompleteKeyReleasedEventHandler implements EventHandler<KeyEvent> {
        private boolean shouldCaretMove = false;
        private final int DEFAULT_CARET_POSITION = -1;
        /**
         * Backspace and Delete set shouldCaretMove and caretPosition, so the caret returns to the
         * deletion point instead of the end of the text. A value of -1 means no stored position.
         */
        private int caretPosition = DEFAULT_CARET_POSITION;

        @Override
        public void handle(KeyEvent event) {
            String editorText = mComboBox.getEditor().getText();
            int textLength = editorText == null ? 0 : editorText.length();
            // Up and Down move the caret to the end without refiltering. Right, Left, Home, End,
            // Enter, Shift and Control return without changes. Tab refilters using the stored
            // caret position. Any other key refilters and puts the caret at the end of the text.
            switch (event.getCode()) {
                case UP:
                    moveCaret(textLength);
                    resetCaret();
                    return;
                case DOWN:
                    if (!mComboBox.isShowing()) {
                        mComboBox.show();
                    }
                    moveCaret(textLength);
                    resetCaret();
                    return;
                case BACK_SPACE:
                case DELETE:
                    shouldCaretMove = true;
                    // For example, Backspace in "abcd" with the caret after "c" leaves "abd" with
                    // the caret at 2, and that position is restored after the items are swapped.
                    caretPosition = mComboBox.getEditor().getCaretPosition();
                    break;
                case RIGHT:
                    return;
                case LEFT://TODO: Implement the case for LEFT ARROW KEY INPUT.
                case HOME:
                case END:
                    return;
                case TAB:
                    break;
                case ENTER://TODO: Implement the case for ENTER KEY INPUT.
                case SHIFT:
                case CONTROL:
                    return;
                default:
                    caretPosition = textLength;
                    break;
            }

            ObservableList<T> resultList = FXCollections.observableArrayList();
            // A null editor text matches nothing, which leaves the box empty.
            mOriginalData.stream().filter(Objects::nonNull).filter(item ->
                    (mComboBox.getEditor().getText() != null && mComparator.matches(mComboBox.getEditor().getText(), item))
            ).forEach(item -> resultList.add(item));
            mComboBox.getItems().clear();
            mComboBox.getItems().addAll(resultList);
            mComboBox.getEditor().setText(mComboBox.getEditor().getText());
            // moveCaret clears shouldCaretMove, so the stored position is reset after every
            // filtering pass.
            moveCaret(caretPosition);
            if (!shouldCaretMove) {
                resetCaret();
            }
            if (!resultList.isEmpty()) {
                mComboBox.show();
            }
        }

        private void moveCaret(int position) {
            if (position < 0) {
                mComboBox.getEditor().positionCaret(DEFAULT_CARET_POSITION);
            } else {
                mComboBox.getEditor().positionCaret(position);
            }
            shouldCaretMove = false;
        }

        private void resetCaret() {
            caretPosition = DEFAULT_CARET_POSITION;
        }
    }
}

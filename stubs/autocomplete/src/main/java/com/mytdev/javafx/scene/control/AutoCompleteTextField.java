/*
 * Stand-in for com.mytdev.javafx.scene.control.AutoCompleteTextField, which no registry serves: a
 * TextField that offers the items whose text contains what the user types, through ControlsFX.
 */
package com.mytdev.javafx.scene.control;

import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextField;

import org.controlsfx.control.textfield.TextFields;

public class AutoCompleteTextField<T> extends TextField {

    private ObservableList<T> items = FXCollections.observableArrayList();

    public AutoCompleteTextField() {
        // ControlsFX asks only while the field has the focus, so text set by a binding offers nothing.
        TextFields.bindAutoCompletion(this, request -> items.stream()
                .filter(item -> item.toString().toLowerCase().contains(request.getUserText().toLowerCase()))
                .collect(Collectors.toList()));
    }

    public void setItems(ObservableList<T> items) {
        this.items = items;
    }
}

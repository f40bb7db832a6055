/* Stand-in for MultiStateSwitch's state (com.davidmiguel.multistateswitch, not served): its text. */
package com.davidmiguel.multistateswitch;

public class State {

    final String text;

    State(String text) {
        this.text = text;
    }
}

/* Stand-in for MultiStateSwitch's listener (com.davidmiguel.multistateswitch, not served). */
package com.davidmiguel.multistateswitch;

public interface StateListener {

    void onStateSelected(int stateIndex, State state);
}

/* Stand-in for audiowave-progressbar's listener (rm.com.audiowave, not served); progress is 0..100. */
package rm.com.audiowave;

public interface OnProgressListener {

    void onProgressChanged(float progress, boolean fromUser);

    void onStartTracking(float progress);

    void onStopTracking(float progress);
}

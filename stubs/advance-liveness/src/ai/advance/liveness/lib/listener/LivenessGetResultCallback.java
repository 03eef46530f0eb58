// Stand-in for the Advance AI liveness SDK (ai.advance.liveness.lib.listener.LivenessGetResultCallback):
// the answer of the liveness service for a finished detection.
package ai.advance.liveness.lib.listener;

import ai.advance.liveness.lib.http.entity.ResultEntity;

public interface LivenessGetResultCallback {
    void onGetResultStart();

    void onSuccess(ResultEntity result, String livenessId);

    void onError(ResultEntity result);
}

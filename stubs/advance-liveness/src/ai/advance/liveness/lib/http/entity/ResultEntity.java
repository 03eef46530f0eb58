// Stand-in for the Advance AI liveness SDK (ai.advance.liveness.lib.http.entity.ResultEntity): an answer
// of the liveness service.
package ai.advance.liveness.lib.http.entity;

public class ResultEntity {
    public String code;
    public boolean success;
    public String message;
}

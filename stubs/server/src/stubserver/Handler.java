// Stand-in for one job of the shop and credit back end: a handler of the stand-in server answers one
// service code or path from the request and the store.
package stubserver;

@FunctionalInterface
public interface Handler {
    Reply handle(Call call) throws Exception;
}

// Stand-in for one service group of the shop and credit back end: each part of the app (account, auth,
// tree, browse, order, mine, community, live, common) registers its endpoints in a file of its own.
package stubserver;

public interface Part {
    void register(StubServer server);
}

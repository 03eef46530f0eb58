// Stand-in for the marketing back end's wish-tree game services (MMS, part tree: watering, fruits,
// ranking). The start calls none of them; the tree part adds its endpoints here.
package stubserver;

final class TreeHandlers implements Part {

    @Override
    public void register(StubServer s) {
    }
}

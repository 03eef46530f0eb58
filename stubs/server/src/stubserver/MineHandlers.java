// Stand-in for the back end's "me" services (part mine: addresses, vouchers, favourites, settings).
// The start calls none of them; the mine part adds its endpoints here.
package stubserver;

final class MineHandlers implements Part {

    @Override
    public void register(StubServer s) {
    }
}

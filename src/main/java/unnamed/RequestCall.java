/*
 * Passes name and objects to the superclass; a() hands the stored request to caller.owner.s.a and
 * drops any IOException.
 */
package unnamed;

import java.io.IOException;

public class RequestCall extends b21 {


    public final d31.f caller;

    public final p31 request;

    public RequestCall(d31.f caller,String name, Object[] objects,p31 request) {
        super(name, objects);
        this.caller  = caller;
        this.request = request;
    }



    @Override
    public void a() {
        try {
            caller.owner.s.a(request);
        } catch (IOException e) {
        }
    }
}

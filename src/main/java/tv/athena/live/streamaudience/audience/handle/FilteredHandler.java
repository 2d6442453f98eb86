/*
 * Passes each handled object to the filter's consume step, but only when the filter's test returns
 * true.
 */
package tv.athena.live.streamaudience.audience.handle;

public class FilteredHandler implements Handler2 {

    private Filter filter;

    public FilteredHandler(Filter filter){
        this.filter=filter;
    }
    @Override
    public void handle(Object o) {
        if(filter.test(o)){
            filter.consume(o);
        }
    }
}

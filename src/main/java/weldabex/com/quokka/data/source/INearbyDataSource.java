/*
 * Declares nothing of its own, so implementers get only IDataSource's uin helper and paging
 * constants.
 */
package weldabex.com.quokka.data.source;

public interface INearbyDataSource extends IDataSource {

}

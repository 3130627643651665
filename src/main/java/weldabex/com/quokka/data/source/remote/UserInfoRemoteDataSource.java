/*
 * Declares an empty public class with no fields, methods or constructors declared.
 */
package weldabex.com.quokka.data.source.remote;

public class UserInfoRemoteDataSource {
}

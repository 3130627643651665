/*
 * A city entry; it adds nothing to TLHometown.
 */
package weldabex.com.quokka.module.usercenter.choosecity.beans;

public class TLCity extends TLHometown
{
}

/*
 * Receives the TLSunshineResponse that TLAudiencePresenter parses from a successful light-gift
 * reply.
 */
package weldabex.com.quokka.module.stream.chatpanel.audience;

import weldabex.com.quokka.common.model.TLSunshineResponse;

public interface TLAudienceCallback {
   void onSunshineResponse(TLSunshineResponse t);
}

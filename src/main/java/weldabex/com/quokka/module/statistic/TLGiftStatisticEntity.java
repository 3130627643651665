/*
 * Gift performance record that sends only the parent's parameters under the given performance
 * value.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONObject;

public class TLGiftStatisticEntity extends TLPerformceStatisticEntity {

    public TLGiftStatisticEntity(int performance) {
        super(performance);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
    }
}

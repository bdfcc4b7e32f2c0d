/*
 * Turns each row of an external in-memory matrix query into a parameter entry. For every level, in
 * order, the matching column is converted to text according to the level's type and matcher, and
 * the finished row is appended to the parameter's entries; ExtSqlExecutor.fetchMatrixExt drives it
 * once per result row.
 */
package pl.dormezo.hyperon.runtime.provider.external;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.smartparam.engine.matchers.BetweenMatcherTokenSeparator;
import org.smartparam.engine.matchers.RangeToken;

import pl.dormezo.hyperon.runtime.dao.util.RowCallbackHandler;
import pl.dormezo.hyperon.runtime.helper.HyperonConstantsUtil;
import pl.dormezo.hyperon.runtime.helper.HyperonLevelConstants;
import pl.dormezo.hyperon.runtime.helper.MpHelper;
import pl.dormezo.hyperon.runtime.helper.TypeConverter;
import pl.dormezo.hyperon.runtime.model.MpParameterEntry;
import pl.dormezo.hyperon.runtime.model.Parameter;
import pl.dormezo.hyperon.runtime.model.ParameterLevel;

class ExtRowCallbackHandler implements RowCallbackHandler {

    private final Parameter parameter;

    private final TypeConverter typeConverter;

    private final MpHelper helper;

    ExtRowCallbackHandler(Parameter parameter) {

        this.parameter = parameter;
        typeConverter = TypeConverter.getInstance();
        helper = new MpHelper();
    }

    @Override
    public void processRow(ResultSet rs) throws SQLException {

        int levelCnt = parameter.getLevelCount();
        // Only the first levelCount columns are read; extra columns are ignored and a null column
        // leaves its slot null.
        String[] row = new String[levelCnt];

        for (int i = 0; i < levelCnt; ++i) {
            // JDBC columns are 1-based, so level i comes from column i + 1.
            Object obj = rs.getObject(i + 1);
            if (obj != null) {
                ParameterLevel parameterLevel = parameter.getLevel(i);
                String type = parameterLevel.getType();
                // The asterisk wildcard is kept as is and never passed to type conversion, which
                // would reject or alter it.
                if (HyperonLevelConstants.ASTERISK.getValue().equals(obj.toString())) {
                    row[i] = HyperonLevelConstants.ASTERISK.getValue();
                } else if (isBetweenMatcher(parameterLevel.getMatcher())) {
                    // Range values go through getBetweenMatcherConvertedValue so each bound is
                    // converted separately.
                    row[i] = getBetweenMatcherConvertedValue(obj, type);
                } else if (parameterLevel.isArray()) {
                    // Array levels keep the raw text without type conversion.
                    row[i] = obj.toString();
                } else {
                    row[i] = typeConverter.toHolder(obj, type).getString();
                }
            }
        }

        MpParameterEntry entry = helper.createEntry(parameter, row);
        parameter.addEntry(entry);
    }

    private boolean isBetweenMatcher(String matcher) {
        // A null or empty matcher never counts as a between matcher.
        return StringUtils.isNotEmpty(matcher) && HyperonConstantsUtil.BETWEEN_MATCHERS.contains(matcher);
    }

    private String getBetweenMatcherConvertedValue(Object value, String type) {
        String parsedRangeValues = typeConverter.getString(value);
        BetweenMatcherTokenSeparator separator = new BetweenMatcherTokenSeparator();
        // The range text is split into lower and upper bounds using the level's type, and after
        // conversion they are joined again with the separator found in the input.
        RangeToken rangeToken = separator.separate(parsedRangeValues, typeConverter.getType(type));

        String convertedLowerRange = typeConverter.toHolder(rangeToken.getLower(), type).getString();
        String convertedUpperRange = typeConverter.toHolder(rangeToken.getUpper(), type).getString();

        return convertedLowerRange + rangeToken.getSeparator() + convertedUpperRange;
    }
}

package defaultpackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The ageing models the age camera offers: 50, 70 and 90 years, in that order. */
public class HairModelConfigs {

    public static final List<HairModelConfig> AGE_CONFIGS = Collections.unmodifiableList(Arrays.asList(
            new HairModelConfig(50), new HairModelConfig(70), new HairModelConfig(90)));
}

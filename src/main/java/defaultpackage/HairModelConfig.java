package defaultpackage;

/** One ageing model: the age HairProcessor makes the face look. */
public class HairModelConfig {

    private final int age;

    public HairModelConfig(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }
}

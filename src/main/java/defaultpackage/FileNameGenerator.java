package defaultpackage;

import com.ixrotec.scanning.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalogue of bundled model photos: the file each model photo is saved to when picked, and
 * the FaceScores record found again from that file's path.
 */
public class FileNameGenerator {

    private static volatile FileNameGenerator instance;

    private final List<FaceScores> models;

    public static FileNameGenerator getInstance() {
        if (instance == null) {
            synchronized (FileNameGenerator.class) {
                if (instance == null) {
                    instance = new FileNameGenerator();
                }
            }
        }
        return instance;
    }

    private FileNameGenerator() {
        List<FaceScores> list = new ArrayList<>();
        list.add(new FaceScores(R.drawable.model_female, R.drawable.model_female_now, R.drawable.model_female_age50,
                R.drawable.model_female_age70, R.drawable.model_female_age90, R.drawable.model_female_kid,
                R.drawable.model_female_youth, R.drawable.model_female_swap, 0));
        list.add(new FaceScores(R.drawable.model_male, R.drawable.model_male_now, R.drawable.model_male_age50,
                R.drawable.model_male_age70, R.drawable.model_male_age90, R.drawable.model_male_kid,
                R.drawable.model_male_youth, R.drawable.model_male_swap, 1));
        models = Collections.unmodifiableList(list);
    }

    /**
     * The file a picked model photo is saved to; modelIndex is the model's photo (its icon
     * drawable), so the path names the model.
     */
    public static String generateName(int modelIndex) {
        String name = AppContextHolder.getContext().getResources().getResourceEntryName(modelIndex);
        return StoragePaths.PHOTO_DIR + File.separator + name + ".jpg";
    }

    public List<FaceScores> getAll() {
        return models;
    }

    /** The model whose saved photo is at path, or null for any other photo. */
    private FaceScores findByPath(String path) {
        if (path == null) {
            return null;
        }
        for (FaceScores model : models) {
            if (path.equals(generateName(model.getIconRes()))) {
                return model;
            }
        }
        return null;
    }

    public FaceScores getFuncConfig(String path) {
        return findByPath(path);
    }

    public FaceScores buildFaceScores(String path) {
        return findByPath(path);
    }

    public FaceScores getGenderResult(String path) {
        return findByPath(path);
    }

    public FaceScores createFilterConfig(String path) {
        return findByPath(path);
    }

    public FaceScores findEffectItem(String path) {
        return findByPath(path);
    }
}

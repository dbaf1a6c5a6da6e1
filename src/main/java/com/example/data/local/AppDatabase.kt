/*
 * Defines the app's Room database and fills it with starting content. getDatabase builds one
 * process-wide instance, then on an IO coroutine either seeds a brand-new database or runs a
 * repair pass on an existing one. The repair pass, ensureAdminGeneralQuizAndEvents, looks up the
 * administrator account, the general quiz and the general event through their DAO queries and
 * inserts or patches each one, passing the general quiz's id on to the event so the two stay
 * linked. populateInitialData calls the repair pass first, then adds a demo student, two upcoming
 * events, three gallery items and three four-question quizzes. Both seeding functions are private
 * to this file and reached only from getDatabase.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Six entity classes give six tables. Room compares version 2 with the version stored in an
 * existing file. exportSchema = false means no schema JSON is written at build time.
 */
@Database(
    entities = [
        UserEntity::class,
        QuizEntity::class,
        QuestionEntity::class,
        QuizAttemptEntity::class,
        QuizEventEntity::class,
        QuizGalleryItemEntity::class
    ],
    version = 2,
    exportSchema = false
)
/**
 * Room generates the implementation of this abstract class and of its DAO accessors. The code here
 * obtains instances through getDatabase.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Four DAOs for six tables: questions are reached through QuizDao, gallery items through
     * EventGalleryDao.
     */
    abstract fun userDao(): UserDao
    abstract fun quizDao(): QuizDao
    abstract fun attemptDao(): AttemptDao
    abstract fun eventGalleryDao(): EventGalleryDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * One database per process. When its file does not exist yet, the new database is seeded
         * once; otherwise the repair pass runs. Either starts at once, off the main thread, so the
         * seed is in place before the first screen needs it.
         */
        fun getDatabase(context: Context, scope: CoroutineScope): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // A second null check inside the lock is needed because two threads can both pass
                // the outer check. The thread that enters second finds INSTANCE already set and
                // returns it, so it does not build a second database.
                INSTANCE ?: run {
                    // This must be read before anything opens the database. After the first DAO
                    // call the file exists, so checking later would make a fresh install look like
                    // an old one. Room opens the file lazily, so at this point the check reflects
                    // earlier launches only.
                    val isNew = !context.getDatabasePath(DATABASE_NAME).exists()
                    val database = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        DATABASE_NAME
                    ).build()
                    // INSTANCE is assigned before the seeding coroutine starts, so any caller
                    // arriving during seeding gets this same object.
                    INSTANCE = database
                    // launch returns at once, so getDatabase hands back the database before
                    // seeding or repair has finished, and a read made straight after may not see
                    // these rows yet. The work lives in the caller's scope and stops if that scope
                    // is cancelled.
                    scope.launch(Dispatchers.IO) {
                        if (isNew) {
                            // For a fresh file this runs the full seed, which itself begins with
                            // the repair pass.
                            populateInitialData(database.quizDao(), database.userDao(), database.eventGalleryDao())
                        } else {
                            // For an existing file only the admin account, the general quiz and
                            // the general event are checked and restored. Demo users, events,
                            // gallery items and demo quizzes are not added again.
                            ensureAdminGeneralQuizAndEvents(database.quizDao(), database.userDao(), database.eventGalleryDao())
                        }
                    }
                    // run yields this value, which becomes the result of synchronized and so of
                    // getDatabase.
                    database
                }
            }

        /**
         * The same name goes to the builder and to getDatabasePath, so the existence check looks
         * at the very file Room opens.
         */
        private const val DATABASE_NAME = "dendi_quiz_database"
    }
}

/**
 * Each of the three steps reads first and writes only when a row is missing or a flag is off, so
 * running it on every start does not insert the same row again. The quiz step has to run before
 * the event step, because the event stores generalQuizId.
 */
private suspend fun ensureAdminGeneralQuizAndEvents(
    quizDao: QuizDao,
    userDao: UserDao,
    eventGalleryDao: EventGalleryDao
) {
    // 1. Ensure the Administrator credentials FCghtgbadmin / 2tgde exist
    val existingAdmin = userDao.getUserByUsername("FCghtgbadmin")
    // The account is matched by user name alone. When a row with that name exists, its profile
    // fields are left as they are.
    if (existingAdmin == null) {
        val admin = UserEntity(
            userName = "FCghtgbadmin",
            firstName = "Administrator",
            lastName = "Console",
            dateOfBirth = "1990-01-01",
            schoolName = "Global Quiz Authority",
            password = "2tgde"
        )
        // A new admin row gets the fixed profile values above.
        userDao.insertUser(admin)
    } else {
        // Only a missing password is restored; a password changed on the device is kept.
        if (existingAdmin.password.isBlank()) {
            // isBlank treats both an empty password and a whitespace-only password as missing.
            // copy keeps every other field, including the key, so updateUser rewrites only this
            // row.
            userDao.updateUser(existingAdmin.copy(password = "2tgde"))
        }
    }

    // 2. Ensure Admin's General Quiz exists
    val adminGeneralQuiz = quizDao.getGeneralQuiz()
    // Declared without a value: Kotlin requires each branch below to assign it exactly once before
    // step 3 reads it.
    val generalQuizId: Long

    // The general quiz is found only through getGeneralQuiz. A null result builds a new one,
    // whatever other quizzes share its title.
    if (adminGeneralQuiz == null) {
        // questionCount is set by hand to 6 to match the six QuestionEntity rows below. It is not
        // counted from the list.
        val generalQuiz = QuizEntity(
            title = "Official General Quiz (Global Assessment)",
            subject = "General Knowledge",
            description = "Permanent official general knowledge assessment synced across all app devices and website. Tests core intellectual mastery across science, world geography, history, and global achievements.",
            difficulty = "Medium",
            questionCount = 6,
            isPermanent = true,
            isGeneral = true
        )

        // quizId = 0L is a placeholder. insertQuizWithQuestions returns the new quiz id, and the
        // questions get their link there. orderIndex runs 0..5 and correctOptionIndex is
        // zero-based, so 0 means optionA and 1 means optionB.
        val questions = listOf(
            QuestionEntity(
                quizId = 0L,
                orderIndex = 0,
                questionText = "Which natural satellite in our solar system is the only moon known to possess a dense, nitrogen-rich atmosphere?",
                optionA = "Titan (Saturn)",
                optionB = "Europa (Jupiter)",
                optionC = "Ganymede (Jupiter)",
                optionD = "Callisto (Jupiter)",
                correctOptionIndex = 0,
                explanation = "Titan, Saturn's largest moon, has an atmosphere even denser than Earth's, consisting primarily of molecular nitrogen and methane."
            ),
            QuestionEntity(
                quizId = 0L,
                orderIndex = 1,
                questionText = "Who formulated the foundational theory of General Relativity, published in 1915?",
                optionA = "Isaac Newton",
                optionB = "Albert Einstein",
                optionC = "Niels Bohr",
                optionD = "Galileo Galilei",
                correctOptionIndex = 1,
                explanation = "Albert Einstein published his theory of General Relativity in 1915, describing gravity as the curvature of spacetime."
            ),
            QuestionEntity(
                quizId = 0L,
                orderIndex = 2,
                questionText = "What is considered the longest river in the world by continuous channel length?",
                optionA = "Amazon River",
                optionB = "Nile River",
                optionC = "Yangtze River",
                optionD = "Mississippi River",
                correctOptionIndex = 1,
                explanation = "The Nile River in northeastern Africa flows approximately 6,650 kilometers (4,132 miles), making it the longest river system."
            ),
            QuestionEntity(
                quizId = 0L,
                orderIndex = 3,
                questionText = "Which historic 1992 treaty established the European Union and paved the way for the single currency (Euro)?",
                optionA = "Treaty of Versailles",
                optionB = "Maastricht Treaty",
                optionC = "Treaty of Rome",
                optionD = "Geneva Convention",
                correctOptionIndex = 1,
                explanation = "The Maastricht Treaty was signed in 1992 in the Netherlands, formally creating the European Union and establishing the Euro."
            ),
            QuestionEntity(
                quizId = 0L,
                orderIndex = 4,
                questionText = "In modern computer science and artificial intelligence, what does the letter 'T' stand for in GPT?",
                optionA = "Tokenizer",
                optionB = "Transformer",
                optionC = "Terminal",
                optionD = "Tensor",
                correctOptionIndex = 1,
                explanation = "GPT stands for Generative Pre-trained Transformer, based on the attention mechanism architecture introduced by Vaswani et al."
            ),
            QuestionEntity(
                quizId = 0L,
                orderIndex = 5,
                questionText = "Which ancient wonder of the world stood in Alexandria, Egypt and served as an iconic navigational beacon for centuries?",
                optionA = "Colossus of Rhodes",
                optionB = "Pharos Lighthouse of Alexandria",
                optionC = "Temple of Artemis",
                optionD = "Hanging Gardens of Babylon",
                correctOptionIndex = 1,
                explanation = "The Lighthouse of Alexandria (Pharos), built by the Ptolemaic Kingdom around 280 BC, guided Mediterranean ships with reflective mirrors and fire."
            )
        )
        // The id returned for the new quiz row is what step 3 stores in the event's
        // associatedQuizId.
        generalQuizId = quizDao.insertQuizWithQuestions(generalQuiz, questions)
    } else {
        // An existing quiz keeps its id and its questions. Nothing here checks or re-adds
        // questions.
        generalQuizId = adminGeneralQuiz.id
        // Ensure it is marked as permanent and general
        if (!adminGeneralQuiz.isPermanent || !adminGeneralQuiz.isGeneral) {
            // Both flags are forced true when either of them is off.
            quizDao.updateQuiz(
                adminGeneralQuiz.copy(
                    isPermanent = true,
                    isGeneral = true
                )
            )
        }
    }

    // 3. Ensure Admin's General Event exists
    val adminGeneralEvent = eventGalleryDao.getGeneralEvent()
    // A null result creates the event, already linked to generalQuizId and flagged general and
    // permanent.
    if (adminGeneralEvent == null) {
        // eventDate is display text, not a timestamp, so nothing sorts or expires this event by time.
        val generalEvent = QuizEventEntity(
            title = "Official General Quiz Live Championship",
            description = "Universal official quiz competition featuring the permanent General Quiz. Synced from database admin to every app device and web client. Permanent competition open to all participants worldwide.",
            subject = "General Knowledge",
            eventDate = "Always Active • Official Event",
            durationMinutes = 20,
            rewardPoints = 1000,
            participantCount = 380,
            status = "Live",
            associatedQuizId = generalQuizId,
            isGeneral = true,
            isPermanent = true
        )
        // participantCount starts at 380 for a new event. It is not counted from real
        // participants here.
        eventGalleryDao.insertEvent(generalEvent)
    } else {
        // Update it if it wasn't permanent or linked properly
        if (adminGeneralEvent.associatedQuizId == null || !adminGeneralEvent.isPermanent) {
            // The rewrite goes through insertEvent with a copy that keeps the existing row's id.
            // It triggers only on a null link or isPermanent false. For example, associatedQuizId
            // null with isPermanent true still gets the current generalQuizId and all three fields
            // set.
            eventGalleryDao.insertEvent(
                adminGeneralEvent.copy(
                    associatedQuizId = generalQuizId,
                    isGeneral = true,
                    isPermanent = true
                )
            )
        }
    }
}

/**
 * Runs only when the database file did not exist beforehand. After the first call, none of these
 * inserts checks for existing rows.
 */
private suspend fun populateInitialData(
    quizDao: QuizDao,
    userDao: UserDao,
    eventGalleryDao: EventGalleryDao
) {
    // Ensure Admin and General Quiz/Event are set up
    ensureAdminGeneralQuizAndEvents(quizDao, userDao, eventGalleryDao)

    // 1. Insert demo student user
    val demoUser = UserEntity(
        userName = "student",
        firstName = "Alex",
        lastName = "Morgan",
        dateOfBirth = "2005-06-15",
        schoolName = "Study Line Academy",
        password = "password123"
    )
    // This demo student account is separate from the administrator account created by the repair
    // pass.
    userDao.insertUser(demoUser)

    // 2. Insert default Live Quiz Events
    val event1 = QuizEventEntity(
        title = "Global Science & Space Olympiad",
        description = "Competitive live assessment covering astrophysics, quantum physics, and planetary exploration.",
        subject = "Science",
        eventDate = "Saturday • 10:00 AM",
        durationMinutes = 25,
        rewardPoints = 800,
        participantCount = 128,
        status = "Upcoming"
    )
    // Fields not passed here, such as associatedQuizId and the general and permanent flags, take
    // whatever defaults QuizEventEntity declares. status "Upcoming" is a plain string compared
    // elsewhere.
    eventGalleryDao.insertEvent(event1)

    val event2 = QuizEventEntity(
        title = "Ancient Civilizations Championship",
        description = "High-speed trivia sprint on Egyptian dynastic eras, Roman architecture, and Silk Road trade.",
        subject = "History",
        eventDate = "Sunday • 2:00 PM",
        durationMinutes = 15,
        rewardPoints = 500,
        participantCount = 94,
        status = "Upcoming"
    )
    // The second demo event has the same shape as the first and is also left unlinked to any quiz.
    eventGalleryDao.insertEvent(event2)

    // 3. Insert curated Gallery Items
    val gallery1 = QuizGalleryItemEntity(
        title = "Visual Cellular Biology & Organelles",
        category = "Science",
        description = "Curated visual reference collection dissecting mitochondria, ribosomes, and chloroplasts.",
        tag = "Featured",
        cardCount = 12,
        bannerColorHex = "#2E7D32"
    )
    // cardCount is a display figure. No questions are inserted for gallery items here.
    eventGalleryDao.insertGalleryItem(gallery1)

    // bannerColorHex is stored as a hex string and parsed elsewhere.
    val gallery2 = QuizGalleryItemEntity(
        title = "Data Structures & Tree Traversal Diagrams",
        category = "Technology",
        description = "Comprehensive gallery of binary search trees, stacks, and graph search algorithms.",
        tag = "Admin Pick",
        cardCount = 16,
        bannerColorHex = "#43960A"
    )
    // bannerColorHex values are "#RRGGBB" strings with six hex digits after the hash.
    eventGalleryDao.insertGalleryItem(gallery2)

    val gallery3 = QuizGalleryItemEntity(
        title = "World Wonders & Architectural Marvels",
        category = "History",
        description = "Curated visual retrospective on ancient monuments, pyramids, and medieval cathedrals.",
        tag = "Visual Cards",
        cardCount = 14,
        bannerColorHex = "#558B2F"
    )
    // The last of three gallery items. Their tag strings differ, so each card can show its own
    // label.
    eventGalleryDao.insertGalleryItem(gallery3)

    // 4. Insert initial quizzes and questions

    // Quiz A: Science Quiz
    val sciQuiz = QuizEntity(
        title = "Cosmic Wonders & Solar System",
        subject = "Science",
        description = "Test your core knowledge about planets, stars, and celestial wonders.",
        difficulty = "Medium",
        questionCount = 4
    )
    // Each demo list runs orderIndex 0..3 to match questionCount 4. For example, orderIndex 2 has
    // correctOptionIndex 1, which selects optionB, "8 minutes".
    val sciQuestions = listOf(
        QuestionEntity(
            quizId = 0L,
            orderIndex = 0,
            questionText = "Which planet in our solar system has the most prominent and visible ring system?",
            optionA = "Jupiter",
            optionB = "Saturn",
            optionC = "Uranus",
            optionD = "Neptune",
            correctOptionIndex = 1,
            explanation = "Saturn has the most extensive and visually prominent ring system in our solar system, made predominantly of ice and rock particles."
        ),
        QuestionEntity(
            quizId = 0L,
            orderIndex = 1,
            questionText = "What is the primary chemical element fueling nuclear fusion in the Sun?",
            optionA = "Helium",
            optionB = "Carbon",
            optionC = "Hydrogen",
            optionD = "Oxygen",
            correctOptionIndex = 2,
            explanation = "The Sun's core fuses hydrogen nuclei into helium under immense gravitational pressure and temperature."
        ),
        QuestionEntity(
            quizId = 0L,
            orderIndex = 2,
            questionText = "Approximately how long does light from the Sun take to reach Earth?",
            optionA = "8 seconds",
            optionB = "8 minutes",
            optionC = "80 minutes",
            optionD = "1 day",
            correctOptionIndex = 1,
            explanation = "Sunlight travels at ~300,000 km/s and takes roughly 8 minutes and 20 seconds to traverse the 150 million km to Earth."
        ),
        QuestionEntity(
            quizId = 0L,
            orderIndex = 3,
            questionText = "Which celestial object was reclassified from a major planet to a dwarf planet in 2006?",
            optionA = "Ceres",
            optionB = "Eris",
            optionC = "Pluto",
            optionD = "Sedna",
            correctOptionIndex = 2,
            explanation = "In 2006, the International Astronomical Union (IAU) reclassified Pluto as a dwarf planet because it had not cleared the neighborhood around its orbit."
        )
    )
    // The returned quiz id is discarded, since no event or gallery item here refers to the demo
    // quizzes.
    quizDao.insertQuizWithQuestions(sciQuiz, sciQuestions)

    // Quiz B: History Quiz
    val histQuiz = QuizEntity(
        title = "Ancient Civilizations & World History",
        subject = "History",
        description = "Explore foundational moments, monuments, and leaders of human history.",
        difficulty = "Easy",
        questionCount = 4
    )
    // correctOptionIndex 2 picks optionC, for example "Constantinople" below.
    val histQuestions = listOf(
        QuestionEntity(
            quizId = 0L,
            orderIndex = 0,
            questionText = "Which ancient civilization constructed the Great Pyramids of Giza?",
            optionA = "Mesopotamians",
            optionB = "Ancient Egyptians",
            optionC = "Mayans",
            optionD = "Ancient Greeks",
            correctOptionIndex = 1,
            explanation = "The Great Pyramids were commissioned by Old Kingdom Egyptian Pharaohs such as Khufu, Khafre, and Menkaure along the Nile."
        ),
        QuestionEntity(
            quizId = 0L,
            orderIndex = 1,
            questionText = "In what century did the Renaissance cultural movement begin in Florence, Italy?",
            optionA = "12th century",
            optionB = "14th century",
            optionC = "17th century",
            optionD = "19th century",
            correctOptionIndex = 1,
            explanation = "The Renaissance originated in 14th-century Florence before spreading across Europe, fostering immense advancements in art, science, and philosophy."
        ),
        QuestionEntity(
            quizId = 0L,
            orderIndex = 2,
            questionText = "What was the ancient trade network connecting China and the Mediterranean known as?",
            optionA = "The Spice Trail",
            optionB = "The Silk Road",
            optionC = "The Amber Road",
            optionD = "The Royal Highway",
            correctOptionIndex = 1,
            explanation = "The Silk Road was an expansive network of Eurasian trade routes active from the Han dynasty until the Ottoman boycott in the 1450s."
        ),
        QuestionEntity(
            quizId = 0L,
            orderIndex = 3,
            questionText = "Which city served as the capital of the Byzantine Empire until 1453?",
            optionA = "Rome",
            optionB = "Athens",
            optionC = "Constantinople",
            optionD = "Alexandria",
            correctOptionIndex = 2,
            explanation = "Constantinople (now Istanbul) was established by Emperor Constantine as the capital of the Eastern Roman (Byzantine) Empire."
        )
    )
    // The history quiz is stored the same way, and its new id is likewise discarded.
    quizDao.insertQuizWithQuestions(histQuiz, histQuestions)

    // Quiz C: Tech Quiz
    val techQuiz = QuizEntity(
        title = "Modern Tech & Computer Fundamentals",
        subject = "Technology",
        description = "Challenge yourself on software, hardware, networks, and algorithms.",
        difficulty = "Medium",
        questionCount = 4
    )
    // Same four-question shape as the other demo quizzes. Index 0 here picks optionA, "Central
    // Processing Unit".
    val techQuestions = listOf(
        QuestionEntity(
            quizId = 0L,
            orderIndex = 0,
            questionText = "What does the 'CPU' abbreviation stand for in modern computers?",
            optionA = "Central Processing Unit",
            optionB = "Computer Programming Utility",
            optionC = "Core Performance Unit",
            optionD = "Central Parallel Union",
            correctOptionIndex = 0,
            explanation = "CPU stands for Central Processing Unit, the primary component that executes computer program instructions."
        ),
        QuestionEntity(
            quizId = 0L,
            orderIndex = 1,
            questionText = "Which data structure operates strictly on a Last-In, First-Out (LIFO) principle?",
            optionA = "Queue",
            optionB = "Stack",
            optionC = "Linked List",
            optionD = "Binary Tree",
            correctOptionIndex = 1,
            explanation = "A Stack follows the Last-In, First-Out (LIFO) order where the most recently added item is popped first."
        ),
        QuestionEntity(
            quizId = 0L,
            orderIndex = 2,
            questionText = "What does HTTP stand for in networking?",
            optionA = "Hyperlink Transmission Protocol",
            optionB = "Hypertext Transfer Protocol",
            optionC = "High Traffic Telecommunication Port",
            optionD = "Host Transport Tracking Protocol",
            correctOptionIndex = 1,
            explanation = "Hypertext Transfer Protocol (HTTP) is the foundational application protocol used for transmitting hypermedia documents over the World Wide Web."
        ),
        QuestionEntity(
            quizId = 0L,
            orderIndex = 3,
            questionText = "What is the primary purpose of an Operating System kernel?",
            optionA = "To browse websites on the internet",
            optionB = "To bridge hardware resources and user applications",
            optionC = "To compile source code into machine binaries",
            optionD = "To encrypt local file storage",
            correctOptionIndex = 1,
            explanation = "The kernel is the core part of an OS, responsible for memory management, task scheduling, and arbitrating access to physical hardware."
        )
    )
    // This is the last write of the seed. Once it completes, a fresh database holds the general
    // quiz plus three demo quizzes, three events including the general one, two users and three
    // gallery items.
    quizDao.insertQuizWithQuestions(techQuiz, techQuestions)
}

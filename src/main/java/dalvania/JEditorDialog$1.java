package dalvania;
